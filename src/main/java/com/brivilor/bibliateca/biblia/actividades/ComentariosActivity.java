/*
 * Shows one chapter of a chosen commentary as a single scrollable HTML text whose verse references
 * can be tapped, and remembers where the reader stopped. onCreate applies the theme and the
 * display preferences. It then reads the book, the commentary table and the chapter from the
 * intent, loads the chapter's rows through listll, joins them and passes the result to
 * setTextViewHTML. That method swaps each URL span for a ClickableSpan that opens
 * LinkTextoActivity. onPause saves the book, chapter, commentary index and the character offset of
 * the top visible line through BibliaTecaManager, and onCreate scrolls back to that offset when
 * the first three match. The field db is opened in onCreate and onResume and closed in onPause.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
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
import com.brivilor.bibliateca.biblia.livros.Versiculo;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.Comparator;
import java.util.LinkedList;

public class ComentariosActivity extends Activity {

    private BibliasDBAdapter db;

    /**
     * idCapitulo is zero-based: it is shown and queried as idCapitulo + 1. idVersao is set by
     * definirPrefs and sent with every verse link.
     */
    private int idCapitulo, idLivro,idVersao;
    private String tabelaCom, nomeLivro;
    BibliaTecaManager btGestor;
    /**
     * Holds one Versiculo per commentary row of the current chapter; listll replaces it with a new
     * list on each call.
     */
    private LinkedList<Versiculo> ll;
    TextView tvLivro;
    TextView vBiblia;
    ScrollView scroll;
    TextView texto;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pink and dark themes must be set before setContentView so the inflated views pick
        // them up; definirPrefs later colours the header.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String terma = prefs.getString("app_tema", "Padrão");
        if (terma.equals("Rosa")) {
            setTheme(R.style.AppTheme_Mulher);
        } else if (terma.equals("Escuro")) {
            setTheme(R.style.ThemeEscuro);
        }
        setContentView(R.layout.biblia_comentario_ver);

        new TiposDeLetras(this);
        tvLivro = findViewById(R.id.livro);
        vBiblia = findViewById(R.id.versao_biblia);
        texto = findViewById(R.id.versiculo);
        scroll = (ScrollView) findViewById(R.id.scrollv);
        vBiblia.setTypeface(TiposDeLetras.GMedium());

        btGestor = new BibliaTecaManager(getApplicationContext());

        // Must run after texto is looked up, because it sets that view's typeface, size and
        // colour.
        definirPrefs();
        db = new BibliasDBAdapter(this);
        db.open();

        // Column 0 gives the book id used for the commentary query and the position match; column
        // 2 gives the displayed name.
        Cursor livrov = db.getLivro(getIntent().getIntExtra("livro", 1));
        idLivro = livrov.getInt(0);
        nomeLivro = livrov.getString(2);
        tabelaCom = getIntent().getStringExtra("comentario");
        idLivro =livrov.getInt(0);
        livrov.close();
        // The chapter extra is zero-based, so an extra of 0 shows "Name 1" and queries chapter 1.
        idCapitulo = getIntent().getIntExtra("capitulo", 1);

        // idCom (0 to 3) identifies the commentary in the saved reading position. A table name not
        // listed here leaves the title empty and idCom at its current value.
        String nomeComentario = "";
        if (tabelaCom.equals("cmoody")) {
            idCom = 0;
            nomeComentario = "Comentário Bíblico Moody";
        } else if (tabelaCom.equals("cwiersbe")) {
            idCom = 1;
            nomeComentario = "Comentário Bíblico Wiersbe";
        } else if (tabelaCom.equals("cshedd")) {
            idCom = 2;
            nomeComentario = "Comentário Bíblico Shedd";
        } else if (tabelaCom.equals("cbeacon")) {
            idCom = 3;
            nomeComentario = "Comentário Bíblico BEACON";
        }

        vBiblia.setText(nomeComentario);
        tvLivro.setText(nomeLivro + " " + (idCapitulo + 1));

        ll = new LinkedList<>();
        listll(idCapitulo);

        // Rows are joined with no separator, so any spacing between entries must come from the
        // stored markup itself.
        StringBuilder con = new StringBuilder();
        for (int x = 0; x < ll.size(); x++) {
            con.append(ll.get(x).getTexto());
        }

        setTextViewHTML(texto, con.toString());
        // The saved entries are compared in the order onPause passes them to setComentario: book
        // id, chapter, commentary index, then character offset.
        final int[] dadosCom = btGestor.getComentario();
        // Restore the last reading position if this is the same commentary chapter
        if (idLivro == dadosCom[0] && idCapitulo==dadosCom[1]  && idCom==dadosCom[2]){
            // Posting defers the scroll until after layout; before the TextView is laid out,
            // getLayout() returns null.
            scroll.post(new Runnable() {
                @Override
                public void run() {

                    TextView tv = (TextView) scroll.getChildAt(0);
                    int line = tv.getLayout().getLineForOffset(dadosCom[3]);
                    int y = tv.getLayout().getLineTop(line);
                    scroll.scrollTo(0, y);
                    Log.i("ComentarioActivity", "posicao=" + y);
                }
            });
         }

    }


    /**
     * Queries the rows for the current book and the one-based chapter cap + 1. Column 3 holds the
     * text. The do-while reads the first row before testing for a next one.
     */
    private void listll(int cap) {
        Cursor c = db.getCometario(tabelaCom, idLivro, (cap + 1));
        c.moveToFirst();
        ll = new LinkedList<Versiculo>();
        do {
                Versiculo v = new Versiculo();
                v.setTexto(c.getString(3));
                ll.add(v);

        } while (c.moveToNext());
        c.close();
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    /**
     * Reads the typeface, text size, Bible version, fullscreen, keep-screen-on and theme
     * preferences. Header and text colours are applied directly to the views, because the layout
     * is already inflated.
     */
    public void definirPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean ff = prefs.getBoolean("tela_acesa", false);
        boolean algs = prefs.getBoolean("tela_completa", false);
        boolean modo_de_leitura = prefs.getBoolean("modo_noite", false);
        String tipoLetras = prefs.getString("tipo_letra", "Gotham Book");
        int tamLetras = prefs.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);
        // A font name not listed here leaves the typeface from the layout unchanged.
        switch (tipoLetras) {
            case "Gotham Book":
                texto.setTypeface(TiposDeLetras.GMedium());
                break;
            case "Bookerly":
                texto.setTypeface(TiposDeLetras.BOOKERLY());
                break;
            case "AvantGarde":

                texto.setTypeface(TiposDeLetras.AVG());

                break;
            case "Roboto Light":
                texto.setTypeface(TiposDeLetras.ROBOTO_LIGHT());

                break;
            case "Segoe UI":
                texto.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());

                break;
            case "Padrão":
                texto.setTypeface(Typeface.DEFAULT);
                break;
        }
        // The one-argument setTextSize interprets the stored value in sp units.
        texto.setTextSize(tamLetras);
        String vBiblia = prefs.getString("versao_biblia", "Almeida Corrigida Fiel");
        // Maps the chosen version to ids 1 to 4 for LinkTextoActivity; an unlisted name leaves
        // idVersao unchanged (0 on first use).
        switch (vBiblia) {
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
        }
        if (algs) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        if (ff) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        String theme = prefs.getString("app_tema", "Padrão");
        switch (theme) {
            case "Padrão":
                setTheme(R.style.AppTheme_Light);
                texto.setTextColor(getResources().getColor(R.color.busy_indicator));
                break;
            case "Escuro":
                findViewById(R.id.versao_biblia).setBackgroundColor(getResources().getColor(R.color.canvas));
                findViewById(R.id.cabecalho).setBackgroundColor(getResources().getColor(R.color.canvas));
                getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
                setTheme(R.style.ThemeEscuro);
                texto.setTextColor(getResources().getColor(R.color.white));
                getWindow().setBackgroundDrawableResource(R.color.colorBackground);
                break;

            case "Rosa":
                setTheme(R.style.AppTheme_Mulher);
                findViewById(R.id.cabecalho).setBackgroundColor(getResources().getColor(R.color.rosaDark));
                getWindow().setStatusBarColor(getResources().getColor(R.color.rosaDark));
                texto.setTextColor(getResources().getColor(R.color.busy_indicator));
                break;
        }


    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and with the same flags, so a
     * tap opens the verse inside the app instead of following the URL.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {


            @Override
            public void onClick(View view) {
                int livro,cap,versiculo;
                String string = span.getURL();
                // Links have the form book.chapter.verse, with an optional "-end". For example,
                // "43.3.16-18" gives book 43, chapter index 2 and verse 16; the range end is read
                // but not used.
                string=string.replace("#b","");
                Log.i("Link","Clicou no link: "+string);
                // Links have the form livro.capitulo.versiculo, optionally followed by -fim
                try {
                if (string.contains("-")){
                    String inicio = string.split("\\-")[0];
                    String fim = string.split("\\-")[1];
                    String ini[] =inicio.split("\\.");
                    livro= Integer.parseInt(ini[0]);
                    cap= Integer.parseInt(ini[1])-1;
                    versiculo =Integer.parseInt(ini[2]);
                } else{
                    String idl[] =string.split("\\.");
                    livro= Integer.parseInt(idl[0]);
                    cap= Integer.parseInt(idl[1])-1;
                    versiculo =Integer.parseInt(idl[2]);
                }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    return;
                }
                // The verse becomes zero-based, matching the chapter index passed alongside it.
                versiculo--;
                // Uses its own adapter for the book lookup rather than the activity's db field.
                BibliasDBAdapter db = new BibliasDBAdapter(getApplicationContext());
                db.open();
                Cursor livroCur = db.getLivro(livro);
                db.close();
                livroCur.moveToFirst();
                Intent links =new Intent(getApplicationContext(),LinkTextoActivity.class);
                links.putExtra("livro", livroCur.getInt(0));
                links.putExtra("VERSAO_BIBLIA", idVersao);
                links.putExtra("livro_nome", livroCur.getString(2));
                livroCur.close();
                links.putExtra("capitulo",cap);
                links.putExtra("versiculo",versiculo);
                startActivity(links);

            }
        };
        // After the URLSpan is removed, only the custom handler reacts to the link.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * LinkMovementMethod is required; without it the ClickableSpans would not receive taps.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onPause() {
        // Stores a character offset rather than a pixel position: the first character of the line
        // at the current scroll position.
        ScrollView sv = (ScrollView) findViewById(R.id.scrollv);
        TextView tv = (TextView) sv.getChildAt(0);
        int linha =tv.getLayout().getLineForVertical(sv.getScrollY());
        int conteudo =tv.getLayout().getLineStart(linha);
        btGestor.setComentario(idLivro,idCapitulo,idCom,conteudo);
        // Closed here and reopened in onResume, which pairs with the open in onCreate.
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Compares numeric strings by value, so "9" sorts before "10". A non-numeric string throws
     * NumberFormatException.
     */
    public static Comparator<String> ComparadorVersiculos = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            int nr1 = Integer.parseInt(s1);
            int nr2 = Integer.parseInt(s2);
            return nr1 - nr2;
        }
    };
        /**
         * Commentary index from onCreate, saved with the reading position in onPause.
         */
        private int idCom;
}
