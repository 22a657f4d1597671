/*
 * Shows one Strong's dictionary entry in a floating window and lets the user follow the codes
 * inside it. onCreate applies the theme, sizes the window, and calls definirPrefs to set the font,
 * size, version id and link colour. It then looks up the "termo" extra in the module database
 * named by the "dic_strong" extra and passes the HTML-decoded entry to makeLinkStrong. Clicking a
 * code starts a fresh instance of this activity and finishes the current one, so only one entry
 * window stays open. setTextViewHTML and makeLinkClickable turn URL spans into handlers that open
 * another entry ("#d"/"#s") or a verse in LinkTextoActivity ("#b").
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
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
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.livros.Versiculo;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrongDicionarioActivity extends Activity {

    TextView texto, tvLivro, vBiblia;
    /**
     * color holds a colour resource id, resolved later in updateDrawState, while cor holds an
     * already-resolved colour value.
     */
    int color, cor;
    ScrollView scroll;
    /**
     * Database path built in makeLinkStrong and forwarded to the activity opened by a code click.
     */
    private String dicionario_strong;
    private LinkedList<Versiculo> ll;
    private BibliasDBAdapter db;
    /**
     * idVersao stays 0 unless definirPrefs recognises the saved version name; it is sent with "#b"
     * verse links.
     */
    private int idVersao, idLivro, idCapitulo, idCom;
    private String nomeLivro, tabelaCom;
    /**
     * Orders numeric strings by their integer value, so "9" sorts before "10"; a non-numeric
     * string makes parseInt throw NumberFormatException.
     */
    public static Comparator<String> ComparadorVersiculos = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            return Integer.parseInt(s1) - Integer.parseInt(s2);
        }

    };
    BibliaTecaManager btGestor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is chosen before setContentView so the layout is inflated with it; an unknown
        // value keeps the manifest theme.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String tema = prefs.getString("app_tema", "Padrão");
        switch (tema) {

            case "Padrão":
                setTheme(R.style.AppTheme_Light);
                break;
            case "Rosa":
                setTheme(R.style.AppTheme_Mulher);
                break;
            case "Escuro":
                setTheme(R.style.ThemeEscuro);
                break;

        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int alturaActual = dm.heightPixels;
        int larguraActual = dm.widthPixels;

        // The window takes 90% of the screen width and 80% of its height, e.g. a 1080x1920 screen
        // gives 972x1536.
        int telaLargura = (int) (larguraActual * 0.90);
        int telaAltura = (int) (alturaActual * 0.80);


        setContentView(R.layout.biblia_comentario_ver);
        // setLayout comes after setContentView, once the window has its content.
        getWindow().setLayout(telaLargura, telaAltura);

        TiposDeLetras gTipos = new TiposDeLetras(this);

        tvLivro = (TextView) findViewById(R.id.livro);
        vBiblia = (TextView) findViewById(R.id.versao_biblia);
        texto = (TextView) findViewById(R.id.versiculo);
        scroll = (ScrollView) findViewById(R.id.scrollv);

        vBiblia.setTypeface(gTipos.GMedium());
        // Default link colour for the Padrão theme; definirPrefs overwrites it for Escuro and
        // Rosa, so it must be set before that call.
        color = R.color.blue_splash;


        // Needs texto to be looked up already, because it sets that view's typeface, size and
        // colour.
        definirPrefs();

        vBiblia.setText(getString(R.string.strong));
        tvLivro.setText(getIntent().getStringExtra("termo"));

        String texto_dicionario = "";

        // The "dic_strong" extra is the file path of the dictionary database to open.
        final ModuloDBAdapter mdb = new ModuloDBAdapter(this, getIntent().getStringExtra("dic_strong"));


        mdb.open();
        Cursor cursorDicionario = mdb.pesquisarModuloDicionario(getIntent().getStringExtra("termo"));
        mdb.close();
        // If more than one row matches, the last row's column 1 wins. With no match the text stays
        // empty, and so does texto.
        if (cursorDicionario.getCount() > 0) {
            do {
                texto_dicionario = cursorDicionario.getString(1);
            } while (cursorDicionario.moveToNext());
        }
        cursorDicionario.close();

        // An empty entry decodes to empty text, which makeLinkStrong then shows as is.
        Spanned definicao = Html.fromHtml(texto_dicionario);
        makeLinkStrong(definicao);

    }


    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Applies the saved reading preferences to this window and sets idVersao, color and cor for
     * later use by the link handlers.
     */
    public void definirPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean visor = prefs.getBoolean("tela_acesa", false);
        boolean full = prefs.getBoolean("tela_completa", false);
        boolean modoNoite = prefs.getBoolean("modo_noite", false);


        String fonte = prefs.getString("tipo_letra", "Gotham Book");
        int tamanhoNumero = prefs.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);
        String versao = prefs.getString("versao_biblia", "Almeida Corrigida Fiel");


        // An unrecognised font name leaves the typeface set by the layout.
        switch (fonte) {

            case "Roboto Light":
                texto.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                break;
            case "Gotham Book":
                texto.setTypeface(TiposDeLetras.GMedium());
                break;
            case "AvantGarde":
                texto.setTypeface(TiposDeLetras.AVG());
                break;
            case "Segoe UI":
                texto.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                break;
            case "Padrão":
                texto.setTypeface(Typeface.DEFAULT);
                break;
            case "Bookerly":
                texto.setTypeface(TiposDeLetras.BOOKERLY());
                break;
            default:
                break;

        }

        // The saved size is passed to setTextSize, which treats it as scaled pixels.
        texto.setTextSize(tamanhoNumero);

        switch (versao) {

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
            default:
                break;
        }

        // One of the two flags is always added, so the fullscreen choice is explicit either way.
        if (full)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        if (visor)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The theme colours are also set directly on the views, because the views already exist at
        // this point.
        String tema = prefs.getString("app_tema", "Padrão");
        switch (tema) {

            case "Padrão":
                setTheme(R.style.AppTheme_Light);

                // In Padrão, color keeps the blue_splash value set in onCreate.
                texto.setTextColor(getResources().getColor(R.color.busy_indicator));

                cor = getApplicationContext().getResources().getColor(R.color.oil);
                break;
            case "Escuro":
                findViewById(R.id.versao_biblia).setBackgroundColor(getResources().getColor(R.color.canvas));
                findViewById(R.id.cabecalho).setBackgroundColor(getResources().getColor(R.color.canvas));

                getWindow().setStatusBarColor(getResources().getColor(R.color.page_indicator));
                setTheme(R.style.ThemeEscuro);
                texto.setTextColor(getResources().getColor(R.color.white));
                getWindow().setBackgroundDrawableResource(R.color.colorBackground);
                color = R.color.monsoon;
                cor = getApplicationContext().getResources().getColor(R.color.white);
                break;
            case "Rosa":
                setTheme(R.style.AppTheme_Mulher);
                cor = getApplicationContext().getResources().getColor(R.color.oil);
                color = R.color.rosaDark;

                break;
            default:
                break;

        }
    }

    /**
     * Turns each Strong's code such as "H1234" or "g25" in the definition into a clickable,
     * underlined link. An entry without codes is shown as plain text.
     */
    public void makeLinkStrong(Spanned definicao) {
        // Matches H or G followed by one or more digits, in either case, including codes that
        // appear inside longer words.
        Pattern padrao = Pattern.compile("(H\\d+|G\\d+)", Pattern.CASE_INSENSITIVE);
        // This first matcher only tests for a code; a second one is created below so that the scan
        // starts again from the beginning.
        if (padrao.matcher(definicao).find()) {

            Matcher matcher = padrao.matcher(definicao);
            // Copying into a SpannableString keeps the styling from Html.fromHtml and allows click
            // spans to be added.
            SpannableString contentSpanable = new SpannableString(definicao);
            // Links always point to dicionario/Strong.db under the app's external files directory,
            // not to the incoming "dic_strong" path.
            dicionario_strong = getApplicationContext().getExternalFilesDir(null) + "/dicionario/Strong.db";
            while (matcher.find()) {
                final int start = matcher.start();
                final int end = matcher.end();

                contentSpanable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {


                        String palavra = "";

                        // The span's current bounds are read from the clicked view instead of
                        // relying on the captured start and end.
                        Spanned s = (Spanned) ((TextView) textView).getText();
                        // Removes one zero after the letter: "H00430" becomes "H0430", and "G05"
                        // becomes "G5". Lowercase "h0" and "g0" are left unchanged.
                        palavra = s.subSequence(s.getSpanStart(this), s.getSpanEnd(this)).toString().replace("H0", "H");

                        palavra = palavra.replace("G0", "G");

                        // Clicking the code of the entry already shown does nothing; the header
                        // holds the current "termo".
                        if (!palavra.equals(tvLivro.getText().toString())) {

                            Intent dicionario = new Intent(getApplicationContext(), StrongDicionarioActivity.class);
                            // NEW_TASK is needed because the activity is started from the
                            // application context.
                            dicionario.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dicionario.putExtra("termo", palavra);
                            dicionario.putExtra("dic_strong", dicionario_strong);
                            dicionario.putExtra("lingua", "pt");
                            startActivity(dicionario);
                            // Finishing here makes the new entry replace this window instead of
                            // stacking on top of it.
                            finish();

                        }


                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {

                        // The colour is resolved each time the span is drawn, so it uses the value
                        // of color left by definirPrefs.
                        ds.setColor(getApplicationContext().getResources().getColor(color));
                        ds.setUnderlineText(true);

                    }
                }, start, end, 0);
            }

            texto.setText(contentSpanable, TextView.BufferType.SPANNABLE);
            // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
            texto.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            texto.setText(definicao);
        }
    }

    /**
     * Puts a ClickableSpan on the same range and flags as the URLSpan, then removes the URLSpan so
     * only the custom handler reacts.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {

            public void onClick(View view) {
                String url = span.getURL();

                // The marker may appear anywhere in the URL; both markers are stripped to get the
                // term, e.g. "H430#s" gives "H430". The current dictionary path and language are
                // passed on.
                if (url.contains("#d") || url.contains("#s")) {
                    String termo = span.getURL().replace("#d", "").replace("#s", "");
                    Intent dicionario = new Intent(getApplicationContext(), StrongDicionarioActivity.class);
                    dicionario.putExtra("termo", termo);
                    dicionario.putExtra("dic_strong", getIntent().getStringExtra("dic_strong"));
                    dicionario.putExtra("lingua", getIntent().getStringExtra("lingua"));
                    startActivity(dicionario);
                    finish();
                } else if (url.contains("#b")) {

                    // Expects "book.chapter.verse"; for a range such as "1.3.16-18" only the part
                    // before the dash is used, giving livro 1, capitulo 2 and versiculos 16.
                    String versiculo = span.getURL().replace("#b", "");
                    Log.i("Link", "Clicou no link: " + versiculo);
                    int livro = 1, capitulo = -1, versiculos = -1;
                    if (versiculo.contains("-")) {
                        String primeiro_versiculo = versiculo.split("\\-")[0];
                        String segundo_versiculo = versiculo.split("\\-")[1];

                        String[] dividir = primeiro_versiculo.split("\\.");

                        livro = Integer.parseInt(dividir[0]);
                        capitulo = Integer.parseInt(dividir[1]) - 1;
                        versiculos = Integer.parseInt(dividir[2]);

                    } else {

                        String[] dividir = versiculo.split("\\.");

                        livro = Integer.parseInt(dividir[0]);
                        capitulo = Integer.parseInt(dividir[1]) - 1;
                        versiculos = Integer.parseInt(dividir[2]);

                    }

                    // The verse becomes zero-based like the chapter, so the example above sends
                    // verse 15 and chapter 2.
                    versiculos -= 1;
                    db = new BibliasDBAdapter(getApplicationContext());
                    db.open();
                    // From this cursor, column 0 is taken as the book id and column 2 as its name.
                    Cursor cursorLivro = db.getLivro(livro);
                    db.close();
                    cursorLivro.moveToFirst();

                    // Unlike a dictionary link, opening a verse does not finish this window.
                    Intent i = new Intent(getApplicationContext(), LinkTextoActivity.class);
                    i.putExtra("livro", cursorLivro.getInt(0));
                    i.putExtra("VERSAO_BIBLIA", idVersao);
                    i.putExtra("livro_nome", cursorLivro.getString(2));
                    cursorLivro.close();
                    i.putExtra("capitulo", capitulo);
                    i.putExtra("versiculo", versiculos);
                    startActivity(i);

                }
            }
        };

        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Decodes the HTML, rewires every URLSpan through makeLinkClickable, and enables link clicks
     * on the target view.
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

        // Leaving the window closes it, so it is never shown again after a pause.
        finish();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }

}
