/*
 * Shows a list of TermoDicionario entries, where each row is the entry's getDescricao HTML
 * rendered through Html.fromHtml. Every getView call styles the row from the night-mode, font and
 * size preferences. The adapter keeps its own list reference, which getCount, getItem and getView
 * all read, so setLl swaps the data for all three at once.
 */
package com.brivilor.bibliateca.biblia.livros;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.FontsizeActivity;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.LinkedList;

public class ReformaAdapter extends ArrayAdapter<TermoDicionario> {
    private LinkedList<TermoDicionario> ll;
    private LayoutInflater li;


    public ReformaAdapter(Context context, int resource, LinkedList<TermoDicionario> ll) {
        super(context, resource, ll);
        this.ll = ll;
        li = LayoutInflater.from(context);
        new TiposDeLetras(context);
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Fresh rows are inflated and tagged with a Holder; recycled rows reuse it, so colour,
        // typeface, size and text are all reset below on every call.
        if(convertView == null){
            holder = new Holder();
            convertView = li.inflate(R.layout.biblia_item_capitulo, null);
            (holder).label = (LinearLayout) convertView.findViewById(R.id.label);
            (holder).texto = (TextView) convertView.findViewById(R.id.versiculo);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }

        String font = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("tipo_letra", "Padrão");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean dark = pref.getBoolean("modo_noite", false);
        // The text colour follows night mode, so a recycled row never keeps the other colour.
        if(dark == true){
            holder.texto.setTextColor(getContext().getResources().getColor(R.color.texto_modo_escuro));
            getContext().getResources().getColor(R.color.white);

        }else{
            holder.texto.setTextColor(getContext().getResources().getColor(R.color.oil));
        }

        // The default here is "Padrão". "Gotham Book" has no case, so choosing it leaves the row's
        // current typeface in place.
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

            case "Bookerly":
                holder.texto.setTypeface(TiposDeLetras.BOOKERLY());
                break;
        }

        PreferenceManager.getDefaultSharedPreferences(getContext());
        int fontSize = pref.getInt("tamanho_letra", FontsizeActivity.FONTSIZE_DEFAULT);
        holder.texto.setTextSize(fontSize);

        // No movement method is set here, so links inside the description render but do not
        // respond to taps.
        holder.texto.setText(Html.fromHtml(ll.get(position).getDescricao()));

        return convertView;
    }

    /**
     * Only the reference changes; the ListView shows the new entries after notifyDataSetChanged is
     * called.
     */
    public void setLl(LinkedList<TermoDicionario> ll) {
        this.ll = ll;
    }

    @Override
    public int getCount() {
        return ll.size();
    }

    /**
     * Reads ll rather than ArrayAdapter's own list, so positions agree with getCount after setLl.
     */
    @Override
    public TermoDicionario getItem(int position) {
        return ll.get(position);
    }

    class Holder{
        LinearLayout label;
        TextView texto;
    }


}
