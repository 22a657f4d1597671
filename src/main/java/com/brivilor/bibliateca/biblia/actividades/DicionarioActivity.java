/*
 * Shows a dictionary entry in a window sized to 90% of the screen width and 80% of its height. The
 * dictionary name, the term and the HTML description all come from intent extras; the term view is
 * hidden, and the description is rendered with its links turned into ClickableSpans that open
 * LinkTextoActivity at the linked verse. definirPrefs applies font, size, full-screen, keep-awake
 * and theme preferences and maps the chosen Bible name to the version id sent with those taps.
 * onPause finishes the activity, so it does not stay open once another screen covers it.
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
import com.brivilor.bibliateca.biblia.livros.Versiculo;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.Comparator;
import java.util.LinkedList;

public class DicionarioActivity extends Activity{

    TextView tvLivro, vBiblia, texto;
    private String nomeLivro, tabelaCom;
    private int idLivro,
            idCapitulo,
            idCom, idVersao;
    /**
     * Assigned only inside link taps, each of which opens and closes its own adapter.
     */
    private BibliasDBAdapter db;
    ScrollView scroll;
    private LinkedList<Versiculo> ll;
    BibliaTecaManager btGestor;

    /**
     * Orders verse numbers held as strings numerically, e.g. "9" before "10"; a non-numeric string
     * makes parseInt throw NumberFormatException.
     */
    public static Comparator<String> ComparadorVersiculos = new Comparator<String>() {

        @Override
        public int compare(String arg0, String arg1) {
            return Integer.parseInt((arg0)) - Integer.parseInt((arg1));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String tema = prefs.getString("app_tema", "Padrão");

        // Set before setContentView so the layout inflates with the chosen theme; an unlisted name
        // keeps the manifest theme.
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

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // A 1080 x 2400 pixel screen gives a window of 972 x 1920 pixels.
        int largura = (int) (dm.widthPixels * 0.9),
                altura = (int) (dm.heightPixels * 0.8);

        setContentView(R.layout.biblia_comentario_ver);

        getWindow().setLayout(largura, altura);

        // The instance is discarded; the font calls below use TiposDeLetras's static getters.
        new TiposDeLetras(this);

        tvLivro = (TextView) findViewById(R.id.livro);
        vBiblia = (TextView) findViewById(R.id.versao_biblia);
        texto = (TextView) findViewById(R.id.versiculo);
        scroll = (ScrollView) findViewById(R.id.scrollv);

        vBiblia.setTypeface(TiposDeLetras.GMedium());

        // Runs after the views are found, since it sets typefaces and colors on them.
        definirPrefs();

        // A selected TextView is the one that scrolls its text as a marquee when its layout asks
        // for marquee ellipsizing.
        vBiblia.setSelected(true);
        // The term view is hidden, yet still gets its text and typeface below.
        tvLivro.setVisibility(View.GONE);
        vBiblia.setText(getIntent().getStringExtra("dicionario"));
        tvLivro.setText(getIntent().getStringExtra("termo"));
        // The description is treated as HTML, so its verse links become taps that open
        // LinkTextoActivity.
        setTextViewHTML(texto, getIntent().getStringExtra("descricao"));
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
        int tamanhoLetra = prefs.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);

        // The chosen font goes to all three text views; an unlisted name leaves their layout
        // typefaces.
        switch (tipoLetra) {
            case "Gotham Book":
                texto.setTypeface(TiposDeLetras.GMedium());
                vBiblia.setTypeface(TiposDeLetras.GMedium());
                tvLivro.setTypeface(TiposDeLetras.GMedium());
                break;
            case "Roboto Light":
                texto.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                vBiblia.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                tvLivro.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                break;
            case "AvantGarde":
                texto.setTypeface(TiposDeLetras.AVG());
                vBiblia.setTypeface(TiposDeLetras.AVG());
                tvLivro.setTypeface(TiposDeLetras.AVG());
                break;
            case "Bookerly":
                texto.setTypeface(TiposDeLetras.BOOKERLY());
                vBiblia.setTypeface(TiposDeLetras.BOOKERLY());
                tvLivro.setTypeface(TiposDeLetras.BOOKERLY());
                break;
            case "Segoe UI":
                texto.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                vBiblia.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                tvLivro.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                break;
            case "Padrão":
                texto.setTypeface(Typeface.DEFAULT);
                vBiblia.setTypeface(Typeface.DEFAULT);
                tvLivro.setTypeface(Typeface.DEFAULT);
                break;
        }
        // Only the description follows the saved size; the title and term keep their layout sizes.
        texto.setTextSize(tamanhoLetra);

        // Maps the saved Bible name to ids 1 to 4; any other name, such as "JFA Revista e
        // Actualizada", leaves idVersao at its default 0, which link taps then pass on.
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
        }

        // Exactly one of the two screen-mode flags is added.
        if (telaCompleta) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        if (telaAcesa) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        String tema = prefs.getString("app_tema", "Padrão");

        // Only the dark theme recolors the header, status bar and window background.
        switch (tema) {
            case "Escuro":
                findViewById(R.id.cabecalho).setBackgroundColor(
                        getResources().getColor(R.color.canvas));
                getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
                setTheme(R.style.ThemeEscuro);
                texto.setTextColor(getResources().getColor(R.color.white));
                getWindow().setBackgroundDrawableResource(R.color.colorBackground);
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
     * Swaps a URLSpan for a ClickableSpan over the same range and with the same flags, so a tap
     * runs the code below instead of opening the URL.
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

                // "43.3.16-18" gives book 43, chapter index 2 and verse 16 before the decrement
                // below; fewer than three dot fields or a non-numeric field ends the tap without
                // action.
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

                // Makes the verse zero-based, matching the chapter index.
                versiculoId = versiculoId - 1;

                // A new adapter is made on every tap; it is closed once the cursor has been read.
                db = new BibliasDBAdapter(getApplicationContext());
                db.open();
                Cursor res = db.getLivro(livroId);
                // The book row gives its id in column 0 and its name in column 2; both are read
                // before the cursor and adapter are closed.
                res.moveToFirst();
                Intent activity2Intent = new Intent(getApplicationContext(), LinkTextoActivity.class);
                activity2Intent.putExtra("livro", res.getInt(0));
                activity2Intent.putExtra("VERSAO_BIBLIA", idVersao);
                activity2Intent.putExtra("livro_nome", res.getString(2));
                res.close();
                db.close();
                activity2Intent.putExtra("capitulo", capituloId);
                activity2Intent.putExtra("versiculo", versiculoId);

                // Starting another activity pauses this one, and onPause then finishes it, so
                // going back does not return here.
                startActivity(activity2Intent);

            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML, turns each link span into a ClickableSpan through makeLinkClickable, then
     * shows the result.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence s = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(s);
        URLSpan[] urls = strBuilder.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod a TextView passes no taps to its ClickableSpans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onPause() {
        // Finishing on every pause closes the entry whenever it leaves the foreground, including
        // when a link opens another screen.
        finish();
        super.onPause();
    }

    @Override
    protected void onResume() {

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
}
