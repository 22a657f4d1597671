/*
 * Shows one verse side by side from every installed Bible module, in a window smaller than the
 * screen. onCreate reads the book, chapter, verse and version from the launching intent and looks
 * up the book in the first module. getListaTextoComparar then opens each module in turn and
 * collects its text for that verse into listaTextoComparar, which is rendered as HTML with one
 * bold version heading per entry. Links inside the text become ClickableSpans that open
 * LinkTextoActivity at the linked book, chapter and verse. onPause saves the character offset of
 * the top visible line through BibliaTecaManager and closes the shared BibliasDBAdapter, which
 * onResume reopens.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.FontsizeActivity;
import com.brivilor.bibliateca.app.utils.BibliaTecaManager;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.livros.TextoComparar;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;

public class CompararActivity extends Activity {

    TextView vBiblia, texto;
    /**
     * Holds a color resource id set by definirPrefs, not a resolved color value.
     */
    int color;
    private String nomeLivro, dicionario_strong;
    /**
     * idCom is copied from the intent's version and is the key onPause passes to setComentario;
     * idVersao is the version id sent with link taps.
     */
    private int idLivro,
            idCapitulo,
            idCom, idVersao, idVersiculo;
    /**
     * Opened in onCreate and onResume, closed in onPause, so its open state follows the activity's
     * foreground time.
     */
    private BibliasDBAdapter db;
    ScrollView scroll;
    private LinkedList<TextoComparar> listaTextoComparar;
    BibliaTecaManager btGestor;
    /**
     * mdb is reassigned for every module read, so after onCreate it refers to the last module
     * opened.
     */
    private ModuloDBAdapter mdb, dbm;
    /**
     * Filled by Util.getModulosDir; onCreate reads index 0 to find the book, so at least one
     * module must be present.
     */
    ArrayList<Modulo> biblias;
    String[] outrasVersoes;

    /**
     * Orders verse numbers held as strings by their numeric value, so "9" sorts before "10" where
     * plain string order would put "10" first; a non-numeric string makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static Comparator<String> ComparadorVersiculos = new Comparator<String>() {

        @Override
        public int compare(String arg0, String arg1) {
            // For "10" and "9" this returns 10 - 9 = 1, a positive result that places "10" after
            // "9".
            return Integer.parseInt((arg0)) - Integer.parseInt((arg1));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String tema = prefs.getString("app_tema", "Padrão");

        // The theme must be set before setContentView so the layout is inflated with it; an
        // unlisted name keeps the theme from the manifest.
        switch (tema) {
            case "Padrão":
                setTheme(R.style.AppTheme_Light);
                break;
            case "Escuro":
                setTheme(R.style.ThemeEscuro);
                break;
            case "Rosa":
                setTheme(R.style.AppTheme_Mulher);
                break;
        }

        setContentView(R.layout.activity_biblia_comparar);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // On a 1080 x 2400 pixel screen this gives a window 1026 pixels wide (1080 x 0.95) and
        // 1920 pixels tall (2400 x 0.8).
        int largura = (int) (dm.widthPixels * 0.95),
                altura = (int) (dm.heightPixels * 0.8);

        getWindow().setLayout(largura, altura);

        // The instance itself is discarded; the font calls below go through TiposDeLetras's static
        // getters.
        new TiposDeLetras(this);

        vBiblia = (TextView) findViewById(R.id.versao_biblia);
        texto = (TextView) findViewById(R.id.versiculo);
        scroll = findViewById(R.id.scrollv);

        vBiblia.setTypeface(TiposDeLetras.GMedium());

        btGestor = new BibliaTecaManager(getApplicationContext());

        biblias = new Util().getModulosDir(getApplicationContext());

        // definirPrefs sets the typeface and size of texto, so it must run after texto is found.
        definirPrefs();

        getIntent().getStringExtra("caminho_comentarios");
        String textoPesquisado = getIntent().getStringExtra("texto_comparar");

        db = new BibliasDBAdapter(this);
        db.open();

        // The book is looked up in the first module only; its cursor is read after the adapter is
        // closed.
        mdb = new ModuloDBAdapter(this, biblias.get(0).getCaminhoFicheiro());
        mdb.open();

        Cursor res = mdb.getLivro(getIntent().getIntExtra("livro_comparar", 1));

        mdb.close();

        // Column 0 of the book row is its id and column 2 its name; both are reused for every
        // module's lookup.
        idLivro = res.getInt(0);
        nomeLivro = res.getString(2);
        res.close();

        idCapitulo = getIntent().getIntExtra("capitulo_comparar", 1);
        idVersiculo = getIntent().getIntExtra("versiculo_comparar", 1);

        // This replaces the idVersao that definirPrefs derived from preferences, since
        // definirPrefs ran earlier.
        idVersao = getIntent().getIntExtra("VERSAO_BIBLIA", 1);
        idCom = idVersao;

        StringBuilder t = new StringBuilder();

        // textoPesquisado is placed inside the markup as it is, so any HTML tags it holds are
        // rendered too.
        vBiblia.setText(Html.fromHtml("COMPARAR <b>" + textoPesquisado + "</b>"));

        getListaTextoComparar(idCapitulo, idVersiculo);

        // An entry with version "V" and text "T" adds "<b> - V</b><br><br>T<br><br>", giving a
        // bold heading and a blank line before the next one.
        for(int i = 0; i < listaTextoComparar.size(); i++) {
            t.append("<b>" + " - ");
            t.append(listaTextoComparar.get(i).getVersao());
            t.append("</b><br><br>");
            t.append(listaTextoComparar.get(i).getTexto());
            t.append("<br><br>");

        }

        // Rendering through setTextViewHTML makes verse links inside the module texts open
        // LinkTextoActivity.
        setTextViewHTML(texto, t.toString());

    }

    /**
     * Opens each module in turn and reads the same book, chapter and verse from it. A module
     * lacking that verse gives an empty cursor and is skipped.
     */
    private void getListaTextoComparar(int capitulo, int versiculo) {
        listaTextoComparar = new LinkedList<TextoComparar>();

        for(int i = 0; i < biblias.size(); i++) {
            // Ler versiculos da BD especificada
            mdb = new ModuloDBAdapter(this, biblias.get(i).getCaminhoFicheiro());
            mdb.open();
            Cursor resTxt = mdb.getModuloBibliaVersiculo(idLivro, capitulo, versiculo);
            if (!resTxt.moveToFirst()) {
                resTxt.close();
                mdb.close();
                continue;
            }
            TextoComparar tc = new TextoComparar();

            tc.setNome(nomeLivro);
            // The verse cursor carries the text in column 0, the chapter in column 1 and the verse
            // number in column 2.
            tc.setCapitulo(resTxt.getInt(1));
            tc.setVersiculo(resTxt.getInt(2));
            tc.setTexto(resTxt.getString(0));

            // Column 0 of the module's details row is the version name shown as the heading.
            final Cursor rsDetalhes = mdb.getDetalhesBiblia();
            tc.setVersao(rsDetalhes.getString(0));
            listaTextoComparar.add(tc);
            rsDetalhes.close();
            resTxt.close();

            // Each module is closed before the next is opened, so only one module database is open
            // at a time.
            mdb.close();
        }
    }

    private void getListaTextoCompararOld(int capitulo, int versiculo) {

        // One query returns the verse from every version at once, with book name, chapter, verse,
        // text and version in columns 0 to 4.
        Cursor resTxt = db.getTextosComparar(idLivro, capitulo, versiculo);

        resTxt.moveToFirst();

        listaTextoComparar = new LinkedList<TextoComparar>();

        // The do-while reads a row before any check, so the query must return at least one row.
        do {
            TextoComparar tc = new TextoComparar();

            tc.setNome(resTxt.getString(0));
            tc.setCapitulo(resTxt.getInt(1));
            tc.setVersiculo(resTxt.getInt(2));
            tc.setTexto(resTxt.getString(3));
            tc.setVersao(resTxt.getString(4));

            listaTextoComparar.add(tc);

        } while (resTxt.moveToNext());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void definirPrefs() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean telaAcesa = prefs.getBoolean("tela_acesa", false),
                telaCompleta = prefs.getBoolean("tela_completa", false);
        prefs.getBoolean("modo_noite", false);

        String tipoLetra = prefs.getString("tipo_letra", "Gotham Book"),
                versaoBiblia = prefs.getString("versao_biblia", "Almeida Corrigida Fiel");
        // TextView.setTextSize with a plain number uses scaled pixels, so the stored size follows
        // the system font scale.
        int tamanhoLetra = prefs.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);

        color = R.color.blue_splash;

        // A font name not listed leaves texto with the typeface from its layout.
        switch (tipoLetra) {
            case "Gotham Book":
                texto.setTypeface(TiposDeLetras.GMedium());
                break;
            case "Roboto Light":
                texto.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                break;
            case "AvantGarde":
                texto.setTypeface(TiposDeLetras.AVG());
                break;
            case "Bookerly":
                texto.setTypeface(TiposDeLetras.BOOKERLY());
                break;
            case "Segoe UI":
                texto.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                break;
            case "Padrão":
                texto.setTypeface(Typeface.DEFAULT);
                break;
        }
        texto.setTextSize(tamanhoLetra);

        // Maps the saved Bible name to ids 1 to 5; a name not listed leaves idVersao unchanged.
        switch (versaoBiblia) {
            case "Almeida Corrigida Fiel":
                idVersao = 1;
                break;
            case "King James Actualizada":
                idVersao = 2;
                break;
            case "Nova Versão Internacional":
                idVersao = 3;
                break;
            case "Nova Tradução na Linguagem de Hoje":
                idVersao = 4;
                break;
            case "JFA Revista e Actualizada":
                idVersao = 5;
                break;
        }

        // Exactly one of the two screen-mode flags is added, so the window either hides or keeps
        // the status bar.
        if (telaCompleta) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        if (telaAcesa) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        String tema = prefs.getString("app_tema", "Padrão");

        // Only the dark theme recolors the header, status bar and window background; the light and
        // pink themes change only the text color.
        switch (tema) {
            case "Escuro":
                findViewById(R.id.versao_biblia).setBackgroundColor(
                        getResources().getColor(R.color.canvas));
                getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
                setTheme(R.style.ThemeEscuro);
                texto.setTextColor(getResources().getColor(R.color.white));
                getWindow().setBackgroundDrawableResource(R.color.colorBackground);
                // The dark theme swaps color to a different resource id than the default set
                // above.
                color = R.color.monsoon;
                break;
            case "Padrão":
                setTheme(R.style.AppTheme_Light);
                texto.setTextColor(getResources().getColor(R.color.busy_indicator));
                break;
            case "Rosa":
                setTheme(R.style.AppTheme_Mulher);
                texto.setTextColor(getResources().getColor(R.color.busy_indicator));
                break;
        }
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same characters and with the same span
     * flags, so a tap runs the code below instead of opening the URL.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // Do something with span.getURL() to handle the link click...
                String linkLivro = span.getURL().replace("#b", "");

                Log.i("Link", "Clicou no link: " + linkLivro);

                int livroId, capituloId = 0, versiculoId;

                // Links look like "book.chapter.verse" or "book.chapter.verse-end"; for a range
                // only the first verse is used. For example "43.3.16-18" gives book 43, chapter
                // index 2 and verse index 15. A link with fewer than three dot fields or a
                // non-numeric field is ignored.
                try {
                if (linkLivro.contains("-")) {

                    // Livro | capitulo primeiro versiculo @ último versiculo
                    String f1 = linkLivro.split("\\-")[0];
                    String f2 = linkLivro.split("\\-")[1];

                    // livro | Capitulo | primeiro versiculo
                    String[] campos = f1.split("\\.");
                    livroId = Integer.parseInt(campos[0]);
                    capituloId = Integer.parseInt(campos[1]) - 1;
                    versiculoId = Integer.parseInt(campos[2]);

                } else {
                    // Se o link nas notas de rodapé contiver apenas livro | capitulo | versiculo

                    String[] campos = linkLivro.split("\\.");
                    livroId = Integer.parseInt(campos[0]);
                    capituloId = Integer.parseInt(campos[1]) - 1;
                    versiculoId = Integer.parseInt(campos[2]);
                }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    return;
                }

                versiculoId = versiculoId - 1;

                // A local adapter, so the field db opened in onCreate stays the one onPause closes.
                BibliasDBAdapter db = new BibliasDBAdapter(getApplicationContext());
                db.open();
                // The book row gives its id in column 0 and its name in column 2.
                Cursor res = db.getLivro(livroId);
                db.close();
                res.moveToFirst();
                Intent activity2Intent = new Intent(getApplicationContext(), LinkTextoActivity.class);
                activity2Intent.putExtra("livro", res.getInt(0));
                // idVersao here is the intent's version, so the linked verse opens in the version
                // the comparison was started from.
                activity2Intent.putExtra("VERSAO_BIBLIA", idVersao);
                activity2Intent.putExtra("livro_nome", res.getString(2));
                activity2Intent.putExtra("capitulo", capituloId);
                activity2Intent.putExtra("versiculo", versiculoId);
                res.close();

                startActivity(activity2Intent);

            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the original span leaves only the ClickableSpan to react to taps on that text.
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML into styled text, converts each link span with makeLinkClickable, then shows
     * the result.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence s = Html.fromHtml(html);
        // Html.fromHtml's result is copied into a SpannableStringBuilder so spans can be added and
        // removed.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(s);
        URLSpan[] urls = strBuilder.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // Without LinkLinkMovementMethod a TextView passes no taps to its ClickableSpans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onPause() {
        // Records which text offset sits at the top of the scroll view, so the reading position
        // can be restored later.
        int currentPosition = 0;
        ScrollView scrollview = findViewById(R.id.scrollv);

        // Guardar o início da linha visível no topo do scroll
        TextView contentView = (TextView) scrollview.getChildAt(0);
        Layout txtLayout = contentView.getLayout();
        int line = txtLayout.getLineForVertical(scrollview.getScrollY());
        int lineStart = contentView.getLayout().getLineStart(line);

        currentPosition = lineStart;
        // The position is stored under the book, chapter and idCom read in onCreate.
        btGestor.setComentario(idLivro, idCapitulo, idCom, currentPosition);

        // Closed here and reopened in onResume, so the adapter is only open while the activity is
        // in the foreground.
        db.close();

        super.onPause();
    }

    @Override
    protected void onResume() {
        db.open();
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * Builds a Modulo for each ".db" file in dirPath; the extension check ignores case. listFiles
     * returns null if the path is not a readable directory, and no module is built then. The version
     * id is the file's index in listing order, which is not stable across listings.
     */
    public ArrayList<Modulo> getModulosDir(String dirPath) {

        File f = new File(dirPath);
        FilenameFilter textFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Lowercasing first lets "ACF.DB" pass the ".db" test as well as "acf.db".
                String lowercaseName = name.toLowerCase();

                if (lowercaseName.endsWith(".db")) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        ModuloDBAdapter mdb;

        File[] files = f.listFiles(textFilter);
        if (files == null) files = new File[0];
        ArrayList<Modulo> lModulos = new ArrayList<Modulo>();
        for (int i = 0; i < files.length; i++) {
            mdb = new ModuloDBAdapter(getApplicationContext(), files[i].getPath());
            mdb.open();
            Cursor rsDetalhes = mdb.getDetalhesBiblia();
            mdb.close();
            // Each row of a file's details cursor becomes one Modulo, and all rows from the same
            // file share that file's path and id.
            do {
                Modulo modulo = new Modulo();
                modulo.setNome(rsDetalhes.getString(0));
                modulo.setAutor(rsDetalhes.getString(1));
                modulo.setAbreviacao(rsDetalhes.getString(2));
                modulo.setNomeFicheiro(files[i].getName());
                modulo.setCaminhoFicheiro(files[i].getPath());
                modulo.setDirectorio(dirPath);
                // The id is the file's position in this listing, starting at 0.
                modulo.setIdVersao(i);
                lModulos.add(modulo);

            } while (rsDetalhes.moveToNext());
        }
        return lModulos;
    }
}
