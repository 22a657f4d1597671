/*
 * ArrayAdapter that shows dictionary terms one per row in a single TextView. It grays the rows of
 * terms that are not accessible and, when a prefix string is set, colors the first
 * case-insensitive match of it in the theme color. Count, items and ids are all read from the
 * termo_dic field rather than from the list held by ArrayAdapter, so replacing termo_dic changes
 * what the list shows. Rows are recycled through a Holder stored as the view tag, which keeps the
 * TextView and its inflated background.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.ArrayList;

public class ListagemAdapter extends ArrayAdapter<TermoDicionario> {

    private int layout;
    private LayoutInflater li;
    /**
     * List read by getCount, getItem, getItemId and getView; resetData points it back at
     * listaFiltrada.
     */
    private ArrayList<TermoDicionario> termo_dic;
    /**
     * Set to the same list reference as termo_dic in the constructor, so this is the list
     * resetData restores.
     */
    private ArrayList<TermoDicionario> listaFiltrada;
    private Filter hymnFilter;
    /**
     * Text to highlight; null or empty means no highlighting.
     */
    private String prefixString;
    private final Context context;

    @Override
    public int getCount() {
        return termo_dic.size();
    }

    @Override
    public TermoDicionario getItem(int position) {
        return termo_dic.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the term's own getPosicao() value, not the adapter position.
        return termo_dic.get(position).getPosicao();
    }

    public ListagemAdapter(Context context, int res, ArrayList<TermoDicionario> d) {
        super(context, res, d);
        this.termo_dic = d;
        this.layout = res;
        this.li = LayoutInflater.from(context);
        // Constructed with the context before any row is built, ahead of getView's calls to the
        // static TiposDeLetras.GMedium().
        new TiposDeLetras(context);
        listaFiltrada = this.termo_dic;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {

        // The theme preference is read again for every row: "Rosa" picks rosaDark, "Escuro" picks
        // monsoon, and anything else, including the "Padrão" default, picks colorPrimary.
        String codTema = PreferenceManager.getDefaultSharedPreferences(context).getString("app_tema", "Padrão");

        int corTema = codTema.equals("Rosa") ? R.color.rosaDark : codTema.equals("Escuro")
                ? R.color.monsoon : R.color.colorPrimary;

        Holder holder;

        View view = null;

        if (convertview == null) {

            view = li.inflate(layout, null);

            holder = new Holder();

            holder.palavra = (TextView) view.findViewById(R.id.text1);

            // Saved only when the row is first inflated, before any gray background is set, so it
            // is the layout's own background.
            holder.fundoOriginal = holder.palavra.getBackground();

            holder.palavra.setTypeface(TiposDeLetras.GMedium());

            view.setTag(holder);

        } else view = convertview;

        holder = (Holder) view.getTag();

        holder.palavra.setText(termo_dic.get(position).getTermo());

        // Inaccessible terms get the gray background; accessible ones get the inflated background
        // back, so a recycled row does not keep the gray.
        if (!termo_dic.get(position).isAcessivel()) {
            holder.palavra.setBackground(context.getResources().getDrawable(R.drawable.element_background_gray));
        } else {
            holder.palavra.setBackground(holder.fundoOriginal);
        }

        if (holder.palavra.getText() != null) {


            String stringAntesCombinar = holder.palavra.getText().toString();
            String stringOriginal = holder.palavra.getText().toString();

            if (prefixString != null && prefixString.length() >= 1) {
                    // Matching ignores case and finds only the first occurrence; for prefix "luz"
                    // and term "Luzeiro", start is 0 and end is 3, so "Luz" is colored.
                    int startIndWord = stringAntesCombinar.toUpperCase().indexOf(prefixString.toUpperCase());
                    int endIndWord = startIndWord + prefixString.length();

                    if (startIndWord != -1) {
                        Spannable textoDestaque = new SpannableString(stringAntesCombinar);
                        textoDestaque.setSpan(
                                new TextAppearanceSpan(null, Typeface.NORMAL, -1,
                                        ColorStateList.valueOf(
                                                context.getResources()
                                                        .getColor(corTema)), null),
                                startIndWord,
                                endIndWord, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.palavra.setText(textoDestaque);
                    }

                } else {
                    // Without a prefix, the plain term text is set again, as it was at the top of
                    // the method.
                    holder.palavra.setText(stringOriginal);
                }
        }

        return view;
    }

    /**
     * Defina o array para o objeto de dados original se você o alterou a sua
     * lista.
     */
    public void resetData() {
        termo_dic = listaFiltrada;
    }

    class Holder {

        TextView palavra;

        Drawable fundoOriginal;

    }

}
