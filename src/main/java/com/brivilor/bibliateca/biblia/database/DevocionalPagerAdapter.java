/*
 * Builds one ViewPager page per Devocional, showing its date, title and HTML body, and styles each
 * page from the default shared preferences (theme and font). Links in the body are replaced with
 * ClickableSpans that parse a book/chapter/verse reference, look the book up through
 * BibliasDBAdapter and start LinkTextoActivity. The capitulo, descricao and titulo fields are
 * shared state: each instantiateItem overwrites them, and definirPrefs later restyles whatever
 * views they hold. definirPrefs is also the only place that sets the version id sent with those
 * links.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.FontsizeActivity;
import com.brivilor.bibliateca.biblia.actividades.LinkTextoActivity;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.ArrayList;

public class DevocionalPagerAdapter extends PagerAdapter {

    SharedPreferences pref;
    LayoutInflater inflater;
    /**
     * Bible version id sent with each verse link; it is set only by definirPrefs and stays 0 until
     * that runs, or if "versao_biblia" holds none of the four known names.
     */
    private int idVersao;
    String tabela;
    ListAdapter adapter;

    private BibliasDBAdapter db;

    /**
     * Overwritten by each instantiateItem, so they point at the views of the page built last,
     * which is not necessarily the page on screen.
     */
    TextView capitulo, descricao, titulo;

    private TiposDeLetras fonts;
    private Context context;

    ArrayList<Devocional> listaArtigos;
    String[] lista;
    ArrayList<Devocional> listaTopicos;

    public DevocionalPagerAdapter(ArrayList<Devocional> listaArtigos, Context context) {

        this.context = context;
        this.listaArtigos = listaArtigos;
        listaTopicos = new ArrayList<>();

        db = new BibliasDBAdapter(context);
        fonts = new TiposDeLetras(context);
    }

    @Override
    public int getCount() {
        return listaArtigos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the view returned by instantiateItem, so this cast, and the one in
        // destroyItem, need the root of fragment_devocional_item to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.fragment_devocional_item, container, false);
        descricao = (TextView) itemView.findViewById(R.id.tv_descricao);


        titulo = (TextView) itemView.findViewById(R.id.tvTitulo);
        capitulo = (TextView) itemView.findViewById(R.id.capitulo);
        titulo.setSelected(true);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String font = pref.getString("tipo_letra", "Gotham Book");
        String temaApp = pref.getString("app_tema", "Padrão");

        // Only the "Escuro" theme changes colours here; any other value keeps the layout's
        // colours, and since each page is freshly inflated, nothing carries over from an earlier
        // theme.
        if ("Escuro".equals(temaApp)) {
            titulo.setBackground(context.getResources().getDrawable(R.drawable.botao_login_dark));
            titulo.setTextColor(context.getResources().getColor(R.color.texto_modo_escuro));
            descricao.setTextColor(context.getResources().getColor(R.color.texto_modo_escuro));
        }

        // A font name that matches no case leaves the layout's typeface in place; the capitulo
        // view is not styled here.
        switch (font) {
            case "Padrão":

                titulo.setTypeface(Typeface.DEFAULT);

                descricao.setTypeface(Typeface.DEFAULT);

                break;

            case "Roboto Light":

                titulo.setTypeface(TiposDeLetras.ROBOTO_LIGHT());

                descricao.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                break;

            case "AvantGarde":

                titulo.setTypeface(TiposDeLetras.AVG());

                descricao.setTypeface(TiposDeLetras.AVG());

                break;

            case "Segoe UI":

                titulo.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                descricao.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                break;

            case "Gotham Book":

                titulo.setTypeface(TiposDeLetras.GMedium());
                descricao.setTypeface(TiposDeLetras.GMedium());
                break;

            case "Bookerly":

                titulo.setTypeface(TiposDeLetras.BOOKERLY());
                descricao.setTypeface(TiposDeLetras.BOOKERLY());
                break;
        }

        this.pref = context.getSharedPreferences("BibliaTecaPref", 0);

        // The date is the day, then " de ", then the month, so for example day 5 and month "Março"
        // give "5 de Março".
        capitulo.setText(listaArtigos.get(position).getDia()+" de "+listaArtigos.get(position).getMes());
        titulo.setText(listaArtigos.get(position).getTitulo());
        // The same date is stripped from the article HTML when it appears as an emphasised
        // paragraph, with or without a trailing <br/>, so it is not shown twice; any other markup
        // around the date leaves it in the text.
        setTextViewHTML(descricao, listaArtigos.get(position).getTexto()
                .replace("<p><strong><em>"+listaArtigos.get(position).getDia()+" de "+listaArtigos.get(position).getMes()+"<br/></em></strong></p>", "")
                .replace("<p><strong><em>"+listaArtigos.get(position).getDia()+" de "+listaArtigos.get(position).getMes()+"</em></strong></p>", ""));

        // The view was inflated with attachToRoot false, so the page must be added to the pager
        // here; destroyItem removes this same view.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);

    }

    // Linkando os versículos
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {

        // The range and flags of the original URLSpan are kept so the clickable replacement covers
        // exactly the same text; the removeSpan at the end drops the URL span so that a tap
        // triggers only the new handler.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {

                int id_livro = 0, capitulo = 0, versiculo = 0;

                if (span.getURL().contains("t=")) {
                    String s = span.getURL().replace("t=", "");
                    Log.i("Link", "Clicou no link: " + s);

                    id_livro = Integer.parseInt(s.split(" ")[0]);

                    String c = s.split(" ")[1];

                    return;

                } else {
                    // Links take the form "#b<book>.<chapter>.<verse>", optionally followed by "-"
                    // and a second reference that is not used for navigation. For "#b43.3.16", the
                    // parts give book 43, chapter index 2 (made 0-based here) and, after the
                    // decrement below, verse index 15. A part that is not an integer, or fewer
                    // than three dot-separated parts, makes onClick throw.
                    String s = span.getURL().replace("#b", "");
                    Log.i("Link", "Clicou no link: " + s);


                    if (s.contains("-")) {
                        String c = s.split("\\-")[0],
                                f = s.split("\\-")[1];

                        String partes[] = c.split("\\.");

                        id_livro = Integer.parseInt(partes[0]);
                        capitulo = Integer.parseInt(partes[1]) - 1;
                        versiculo = Integer.parseInt(partes[2]);

                    } else {

                        String partes[] = s.split("\\.");

                        id_livro = Integer.parseInt(partes[0]);
                        capitulo = Integer.parseInt(partes[1]) - 1;
                        versiculo = Integer.parseInt(partes[2]);
                    }

                }

                // Abrindo o textto
                versiculo = versiculo - 1;

                // Looks up the book row for the parsed id; column 0 of that row is sent as the
                // book id and column 2 as the book name.
                db = new BibliasDBAdapter(context);
                db.open();
                Cursor cursor = db.getLivro(id_livro);
                db.close();

                cursor.moveToFirst();

                // Finalmente abrindo o livro biblico requistado no versículo
                Intent i = new Intent(context, LinkTextoActivity.class);
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, so the click works with whatever context the adapter was
                // given.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                i.putExtra("livro", cursor.getInt(0));
                i.putExtra("VERSAO_BIBLIA",idVersao);
                i.putExtra("livro_nome", cursor.getString(2));
                cursor.close();

                i.putExtra("capitulo",capitulo);
                i.putExtra("versiculo",versiculo);
                context.startActivity(i);
            }
        };

        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    private void setTextViewHTML(TextView text, String html) {
        // Html.fromHtml turns anchor tags into URLSpans; each one is swapped for a ClickableSpan,
        // and LinkMovementMethod is what makes those spans respond to taps.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Must run after at least one page has been instantiated, because it writes to capitulo and
     * descricao, which are null until then. It also sets idVersao, so any link tapped before it
     * runs carries version 0.
     */
    public void definirPrefs() {


        // Carregar preferências

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);


        // Configuração de preferências

        int tamanhoLetra = sharedPreferences.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);

        String letra = sharedPreferences.getString("tipo_letra", "Gotham Book");
        String versao = sharedPreferences.getString("versao_biblia", "Almeida Corrigida Fiel");

        String temaApp = sharedPreferences.getString("app_tema", "Padrão");


        // The four known version names map to ids 1 to 4; an unknown name leaves idVersao
        // unchanged.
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


        }

        // Unlike instantiateItem, every theme sets a colour here: white for "Escuro" and
        // busy_indicator otherwise.
        if ("Escuro".equals(temaApp)) {

            capitulo.setTextColor(context.getResources().getColor(R.color.white));
            descricao.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            capitulo.setTextColor(context.getResources().getColor(R.color.busy_indicator));
            descricao.setTextColor(context.getResources().getColor(R.color.busy_indicator));

        }

        // Same font mapping as instantiateItem, but applied to capitulo instead of titulo; a name
        // that matches no case changes nothing.
        switch (letra) {
            case "Padrão":
                capitulo.setTypeface(Typeface.DEFAULT);
                descricao.setTypeface(Typeface.DEFAULT);
                break;

            case "Roboto Light":
                capitulo.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                descricao.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                break;

            case "AvantGarde":
                capitulo.setTypeface(TiposDeLetras.AVG());
                descricao.setTypeface(TiposDeLetras.AVG());
                break;

            case "Segoe UI":
                capitulo.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                descricao.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                break;

            case "Gotham Book":
                capitulo.setTypeface(TiposDeLetras.GMedium());
                descricao.setTypeface(TiposDeLetras.GMedium());
                break;

            case "Bookerly":
                capitulo.setTypeface(TiposDeLetras.BOOKERLY());
                descricao.setTypeface(TiposDeLetras.BOOKERLY());
                break;

        }


    }
}
