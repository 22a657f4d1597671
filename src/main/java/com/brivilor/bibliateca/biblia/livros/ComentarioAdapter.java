/*
 * Renders a list of Versiculo items as HTML text rows and turns each embedded link into a tap that
 * opens LinkTextoActivity on the verse it points to. The three-argument-plus-table constructor
 * maps the stored Bible version name to idVersao, which later travels in every link Intent.
 * getView reads the night-mode, font and size preferences on each call, then passes the row text
 * to setTextViewHTML. setTextViewHTML swaps each URLSpan for a ClickableSpan built by
 * makeLinkClickable, whose onClick parses the link, looks the book up through BibliasDBAdapter and
 * starts the activity.
 */
package com.brivilor.bibliateca.biblia.livros;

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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.FontsizeActivity;
import com.brivilor.bibliateca.biblia.actividades.LinkTextoActivity;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.LinkedList;

public class ComentarioAdapter extends ArrayAdapter<Versiculo> {

    /**
     * Backing list read by getCount and getView; setLl can replace it while the list ArrayAdapter
     * received in the constructor, which the inherited getItem still reads, stays the same.
     */
    private LinkedList<Versiculo> ll;
    private LayoutInflater li;
    private String tabelaCom;
    class Holder {
        LinearLayout label;
        LinearLayout linha;
        TextView texto;
    }
    /**
     * Reassigned on every getView call from the night-mode preference: monsoon and colorBackground
     * when it is on, azul_ciano_um and white when it is off.
     */
    int  corSel;
    int corDes;
    private BibliasDBAdapter db;
    /**
     * Sent as VERSAO_BIBLIA with every link Intent; it stays 0 if the preference holds a name
     * outside the four cases, or when the two-argument constructor is used.
     */
    private int idVersao;

    public ComentarioAdapter(Context context, int resource, LinkedList<Versiculo> ll, String tabelaCom) {
        super(context, resource, ll);
        this.ll = ll;
        this.li = LayoutInflater.from(context);
        this.tabelaCom = tabelaCom;
        new TiposDeLetras(context);


        // Recuperando versão da bíblia utilizada.
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getContext());
        // With no stored preference the default name maps to 1.
        String tipoVersao = preferences.getString("versao_biblia", "Almeida Corrigida Fiel");
        switch(tipoVersao){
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
    }

    public ComentarioAdapter(Context context, int resource, LinkedList<Versiculo> ll) {
        super(context, resource, ll);
        this.ll = ll;
        this.li = LayoutInflater.from(context);
        new TiposDeLetras(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Child views are inflated and looked up only for a fresh row, and recycled rows reuse the
        // Holder kept in the tag. Every per-row property below must therefore be set on each call,
        // or a value from an earlier row shows through.
        if(convertView == null) {
            holder = new Holder();
            convertView = li.inflate(R.layout.comentario_item,  null);
            holder.label = (LinearLayout) convertView.findViewById(R.id.label);
            holder.linha = (LinearLayout) convertView.findViewById(R.id.llinha);

            holder.texto = (TextView) convertView.findViewById(R.id.versiculo);

            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();

        }

        String font = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("tipo_letra", "Gotham Book");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean dark = pref.getBoolean("modo_noite", false);
        if(dark == true){
            holder.texto.setTextColor(getContext().getResources().getColor(R.color.texto_modo_escuro));
            getContext().getResources().getColor(R.color.white);
            corSel = getContext().getResources().getColor(R.color.monsoon);
            corDes = getContext().getResources().getColor(R.color.colorBackground);
        }else{
            holder.texto.setTextColor(getContext().getResources().getColor(R.color.oil));
            corSel = getContext().getResources().getColor(R.color.azul_ciano_um);
            corDes = getContext().getResources().getColor(R.color.white);
        }

        // A font name outside these cases leaves the typeface as it was, which on a recycled row
        // is the one from the previous row; the default "Gotham Book" maps to GMedium.
        switch (font){
            case "Padrão":
                holder.texto.setTypeface(Typeface.DEFAULT);
                break;

            case "Roboto Light":
                holder.texto.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                break;

            case "AvantGarde":
                holder.texto.setTypeface(TiposDeLetras.AVG());
                break;
            case "Segoe UI":
                holder.texto.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                break;
            case "Gotham Book":
                holder.texto.setTypeface(TiposDeLetras.GMedium());
                break;
            case "Bookerly":
                holder.texto.setTypeface(TiposDeLetras.BOOKERLY());
                break;
        }

        PreferenceManager.getDefaultSharedPreferences(getContext());
        int fontSize = pref.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);
        // TextView.setTextSize(float) treats the value as sp.
        holder.texto.setTextSize(fontSize);
        setTextViewHTML(holder.texto, ll.get(position).getTexto());


        return convertView;
    }

    /**
     * Only the reference changes; the ListView redraws with the new data after
     * notifyDataSetChanged is called.
     */
    public void setLl(LinkedList<Versiculo> ll) {
        this.ll = ll;
    }

    @Override
    public int getCount() {
        return ll.size();
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range, so a tap runs the verse
     * lookup below instead of opening the link's URL.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {

            public void onClick(View view) {
                // Example: the URL "43.3.16#b" becomes "43.3.16". Splitting on dots gives nLivro
                // 43, nCapitulo 2 (3 minus 1) and nVersiculo 16; fewer than three numeric parts
                // throws here.
                String url = span.getURL().replace("#b", "");
                Log.i("Link", "Clicou no link: " + url);
                int nLivro = 0;
                int nCapitulo = 0;
                int nVersiculo = 0;

                //Apenas um versículo
                if(!url.contains("-")){
                    String[] referencia = url.split("\\.");
                    nLivro = Integer.parseInt(referencia[0]);
                    nCapitulo = Integer.parseInt(referencia[1])-1;
                    nVersiculo = Integer.parseInt(referencia[2]);

                }else{
                    //Mais versículos
                    String ref1 = url.split("\\-")[0];
                    String ref2 = url.split("\\-")[1];
                    String[] referencia = ref1.split("\\.");
                    nLivro = Integer.parseInt(referencia[0]);
                    nCapitulo = Integer.parseInt(referencia[1])-1;
                    nVersiculo = Integer.parseInt(referencia[2]);



                }

                //Consulta aos dados do livro
                db = new BibliasDBAdapter(getContext());
                db.open();
                Cursor c = db.getLivro(nLivro);
                c.moveToFirst();
                int idLivro = c.getInt(0);
                String nomeLivro = c.getString(2);
                c.close();
                db.close();
                //Começando a actividade
                Intent it = new Intent(getContext(), LinkTextoActivity.class);
                // Lets startActivity work when the adapter's context is not an Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("livro", idLivro);
                it.putExtra("VERSAO_BIBLIA", idVersao);
                it.putExtra("livro_nome", nomeLivro);
                it.putExtra("capitulo", nCapitulo);
                // The verse is sent 0-based like the chapter: for "43.3.16" this is 15, while
                // nCapitulo was already lowered to 2 during parsing.
                it.putExtra("versiculo", nVersiculo-1);

                getContext().startActivity(it);

            }
        };
        // Reusing the same start, end and flags makes the clickable range match the link exactly.
        // Removing the URLSpan leaves this span as the only ClickableSpan that LinkMovementMethod
        // finds there.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected void setTextViewHTML(TextView text, String html)
    {
        // Html.fromHtml turns each a href tag into a URLSpan, and all of them are then collected
        // across the whole text.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);

        }
        text.setText(strBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
