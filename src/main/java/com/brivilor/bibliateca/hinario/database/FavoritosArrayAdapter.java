/*
 * Adapts a list of hymns to a favourites list view, showing each row's number, language and title,
 * and narrows it with a case-insensitive title-prefix filter. The list given to the constructor is
 * kept in listaFiltrada as the full source, while hymns holds what is currently shown. Count,
 * items, ids and rows all read from hymns. The filter always searches listaFiltrada and
 * publishResults puts its result into hymns. resetData points hymns back at the source, and the
 * other two setters replace or empty it.
 */
package com.brivilor.bibliateca.hinario.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.ArrayList;
import java.util.List;

public class FavoritosArrayAdapter extends ArrayAdapter<Hymn> implements Filterable {
    private final Context context;
    /**
     * List currently displayed; it starts as the same list object as listaFiltrada and is swapped
     * by filtering and by the setters below.
     */
    private List<Hymn> hymns;
    private Filter hymnFilter;
    /**
     * Full source list kept from the constructor; filtering reads from it and resetData restores
     * it.
     */
    private List<Hymn> listaFiltrada;

    public FavoritosArrayAdapter(Context context, List<Hymn> hymns) {
        super(context, R.layout.hymnresult, hymns);
        this.context = context;
        this.hymns = hymns;

        listaFiltrada = hymns;
    }

    @Override
    public int getCount() {
        // Counts the displayed list rather than the list held by ArrayAdapter, so the row count
        // follows filtering and the setters.
        return hymns.size();
    }

    @Override
    public Hymn getItem(int position) {
        return hymns.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the hymn object's hashCode, not its hymn number.
        return hymns.get(position).hashCode();
    }

    @SuppressLint("ResourceAsColor")
    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; convertView is not reused.
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.favoritos_hymnresult, parent, false);

        // Get the title, number, author and favorite views from the rowView
        TextView titleView = rowView.findViewById(R.id.stitle);
        TextView numberView = rowView.findViewById(R.id.snumber);
        TextView authorView = rowView.findViewById(R.id.sauthor);

        ImageView imgFavorito = rowView.findViewById(R.id.favmarca);

        authorView.setVisibility(View.GONE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The theme preference picks the tint of the favourite mark; any value other than Rosa or
        // Escuro, including the default Padrão, falls back to colorPrimary.
        String tema = prefs.getString("app_tema", "Padrão");

        int texto_cor_temas;

        if (tema.equals("Rosa")) {
            texto_cor_temas = R.color.rosaDark;
        } else if (tema.equals("Escuro")) {
            texto_cor_temas = R.color.texto_modo_escuro;
        } else {
            texto_cor_temas = R.color.colorPrimary;
        }

        imgFavorito.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(texto_cor_temas)));

        // Number and language are joined by » : id 12 with language pt gives 12 » pt.
        numberView.setText(String.valueOf(hymns.get(position).getId())+" » "+hymns.get(position).getLingua());

        titleView.setTypeface(TiposDeLetras.GMedium());
        titleView.setText(hymns.get(position).getTitle());

        return rowView;
    }

    public void resetData() {
        // Shows the full source list again; no change notification is sent here.
        hymns = listaFiltrada;
    }

    public void adicionarResultados(List<Hymn> hymnsAdicionados) {
        // Replaces the displayed list with the given one, also without notifying the view.
        this.hymns = hymnsAdicionados;
    }

    public void limparResultados(){
        hymns = new ArrayList<>();
        hymns.clear();
    }

    @Override
    public Filter getFilter() {
        if(hymnFilter == null)
            hymnFilter = new HymnFilter();

        return hymnFilter;
    }

    private class HymnFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty query returns the full source list.
            if(constraint != null && constraint.length() != 0){

                List<Hymn> filteredByPrefix = new ArrayList<>();


                // This scans the unfiltered source list, so each prefix is matched against every
                // hymn.
                for(Hymn h : listaFiltrada){
                    // Case-insensitive prefix match: query ab matches a title starting Abc but not
                    // one that only contains ab later on.
                    if(h.getTitle().toUpperCase().startsWith(constraint.toString().toUpperCase()))
                        filteredByPrefix.add(h);
                }

                results.values = filteredByPrefix;
                results.count = filteredByPrefix.size();
            }else{
                results.values = listaFiltrada;
                results.count = listaFiltrada.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With no matches hymns becomes the empty result and the view is only invalidated.
            if(results.count == 0) {
                hymns = (List<Hymn>) results.values;
                notifyDataSetInvalidated();
            } else {
                // Non-empty results become the displayed list and the rows are redrawn.
                hymns = (List<Hymn>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
