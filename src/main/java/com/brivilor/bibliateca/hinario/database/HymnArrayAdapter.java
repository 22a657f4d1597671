/*
 * Adapts hymns to the main hymn list. Each row shows the hymn number and title, an audio sign when
 * a downloaded file exists, and a counter column. The list is filtered to titles that contain the
 * query, ignoring case. As in the favourites adapter, listaFiltrada keeps the constructor's full
 * list while hymns is what is shown. publishResults stores the query in prefixString, which
 * getView uses to colour the first match in each title. It also toggles the static no-results text
 * and list view on HymnListFragment, and the app_tema preference picks colours in both places.
 */
package com.brivilor.bibliateca.hinario.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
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
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.hinario.hymnal.HymnListFragment;
import com.brivilor.bibliateca.utils.Linguas;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class HymnArrayAdapter extends ArrayAdapter<Hymn> implements Filterable {
    private final Context context;
    private List<Hymn> hymns;
    private Filter hymnFilter;
    private List<Hymn> listaFiltrada;
    /**
     * Last published query; null before the first filter run, and an empty value turns off title
     * highlighting.
     */
    private String prefixString;

    public HymnArrayAdapter(Context context, List<Hymn> hymns) {
        super(context, R.layout.hymnresult, hymns);
        this.context = context;
        this.hymns = hymns;

        listaFiltrada = hymns;
    }

    @Override
    public int getCount() {
        return hymns.size();
    }

    @Override
    public Hymn getItem(int position) {
        return hymns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return hymns.get(position).hashCode();
    }

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; convertView is not reused.
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.hymnresult, parent, false);

        @SuppressWarnings("UnusedAssignment") TiposDeLetras tdl = new TiposDeLetras(context);

        // Get the row's views
        TextView titleView = rowView.findViewById(R.id.stitle);
        TextView numberView = rowView.findViewById(R.id.snumber);
        TextView authorView = rowView.findViewById(R.id.sauthor);
        TextView contador = rowView.findViewById(R.id.contador);
        ImageView sons = rowView.findViewById(R.id.sinal_audio);
        View marcador = rowView.findViewById(R.id.marcador);


        authorView.setVisibility(View.GONE);

        numberView.setText(String.valueOf(hymns.get(position).getId()));

        // Show the audio sign when the hymn's audio was already downloaded
        if (hymns.get(position).getUrl() != null) {
            String filename = hymns.get(position).getUrl().split("/")[3];
            // Looks under the app's external files directory at audio/<language>/<name>; when no
            // file is there the sign keeps the layout's visibility.
            File file = new File(getContext().getExternalFilesDir(null) + "/audio/" + hymns.get(position).getLingua() + "/" + filename);
            if (file.exists()) {
                sons.setVisibility(View.VISIBLE);
            }
        }

        authorView.setText(Linguas.getLingua( MainActivity.mLingua));

        titleView.setText(hymns.get(position).getTitle());
        titleView.setTypeface(TiposDeLetras.GMedium());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String tema = prefs.getString("app_tema", "Padrão");

        int texto_cor_temas;

        // Escuro also whitens the marker and counter and retints the audio sign; the chosen colour
        // is used below for the match highlight.
        if (tema.equals("Rosa")) {
            texto_cor_temas = R.color.rosaDark;
        }else if (tema.equals("Escuro")) {
            texto_cor_temas = R.color.monsoon;
            marcador.setBackgroundColor(context.getResources().getColor(R.color.white));
            contador.setTextColor(context.getResources().getColor(R.color.white));
            sons.setImageTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.texto_modo_escuro)));
        }else {
            texto_cor_temas = R.color.colorPrimary;
        }

        if (titleView.getText() != null) {
            String titulo = titleView.getText().toString().toUpperCase();
            final String titulo_normal = titleView.getText().toString().toUpperCase();
            // With no query the title is shown uppercased; with a query that is not found, the
            // title keeps the case set from getTitle.
            if (prefixString == null || prefixString.length() < 1) {
                titleView.setText(titulo_normal);
            } else {
                // Only the first occurrence is coloured: query GRA in the title AMAZING GRACE
                // gives start 8 and end 11.
                int startPos = titulo.toUpperCase().indexOf(prefixString.toUpperCase());
                int endPos = startPos + prefixString.length();

                if (startPos != -1) {
                    Spannable spannable = new SpannableString(titulo);

                    ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{context.getResources().getColor(texto_cor_temas)});
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.NORMAL, -1, blueColor, null);

                    spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(spannable);
                }
            }
        }

        String nrHymn = "";
        // The counter shows the id when hOrdem is 0 and otherwise the title's first character: id
        // 45 gives 45, and title Graça gives G.
        if(HymnListFragment.hOrdem == 0) {
            nrHymn = "" + (int)hymns.get(position).getId();
        }else {
            nrHymn = "" + hymns.get(position).getTitle().charAt(0);
        }
        contador.setText(nrHymn);
        contador.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());

        return rowView;
    }

    public void resetData() {
        // Shows the full source list again without notifying the view.
        hymns = listaFiltrada;
    }

    public void adicionarResultados(List<Hymn> hymnsAdicionados) {
        // Replaces the displayed list without notifying the view.
        this.hymns = hymnsAdicionados;
    }

    public void limparResultados() {
        hymns = new ArrayList<>();
        hymns.clear();
    }

    @Override
    public Filter getFilter() {
        if (hymnFilter == null)
            hymnFilter = new HymnFilter();

        return hymnFilter;
    }

    /**
     * Returns originalText with every occurrence of search given a blue_dark foreground, or the
     * plain text when there is none; search must already be lowercase and accent-free, since only
     * the text is normalized here.
     */
    public CharSequence highlight(String search, String originalText) {
        // ignore case and accents
        // the same thing should have been done for the search text
        String normalizedText = Normalizer.normalize(originalText, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();

        int start = normalizedText.indexOf(search);
        if (start < 0) {
            // not found, nothing to do
            return originalText;
        } else {
            // highlight each appearance in the original text
            // while searching in normalized text
            Spannable highlighted = new SpannableString(originalText);
            while (start >= 0) {
                // Indices come from the normalized text and are clamped to the original's length
                // so setSpan stays in range: search graca in Graça normalizes to graca and marks 0
                // to 5.
                int spanStart = Math.min(start, originalText.length());
                int spanEnd = Math.min(start + search.length(), originalText.length());

                ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{context.getResources().getColor(R.color.colorPrimary)});
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);

                highlighted.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_dark)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The next search starts at the end of this match, so matches never overlap.
                start = normalizedText.indexOf(search, spanEnd);
            }

            return highlighted;
        }
    }

    private class HymnFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty query returns the full source list.
            if (constraint != null && constraint.length() != 0) {
                List<Hymn> filteredByPrefix = new ArrayList<>();
                String prefixo = constraint.toString();


                // This filters the full unfiltered list, so every query searches all hymns.
                for (Hymn h : listaFiltrada) {
                    // Substring match anywhere in the title, ignoring case, unlike the prefix
                    // match of the favourites filter.
                    if (h.getTitle().toUpperCase().contains(prefixo.toUpperCase()))
                        filteredByPrefix.add(h);
                }

                results.values = filteredByPrefix;
                results.count = filteredByPrefix.size();
            } else {
                results.values = listaFiltrada;
                results.count = listaFiltrada.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The search text is stored on the UI thread so that getView can highlight the match
            // in the rows that are published; an empty one turns off the highlight.
            prefixString = constraint != null ? constraint.toString() : "";

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String tema = prefs.getString("app_tema", "Padrão");

            int texto_cor_temas;

            if (tema.equals("Rosa")) {
                texto_cor_temas = R.color.rosaDark;
            } else if (tema.equals("Escuro")) {
                texto_cor_temas = R.color.monsoon;

                // In the dark theme the no-results text is set to a grey colour.
                HymnListFragment.semResultados.setTextColor(context.getResources().getColor(R.color.gray_CDC9C9));
            } else {
                texto_cor_temas = R.color.colorPrimary;
            }

            // Three cases: no matches for a non-blank query show the no-results text and hide the
            // list; no matches for a blank query restore the full list; otherwise the matches are
            // shown.
            if (results.count == 0 && prefixString.trim().length() > 0) {
                HymnListFragment.semResultados.setVisibility(View.VISIBLE);
                HymnListFragment.lstHinos.setVisibility(View.GONE);


                HymnListFragment.semResultados.setText("Sem resultados para '" + prefixString + "'", TextView.BufferType.SPANNABLE);
                // The bold span starts at 21, the length of Sem resultados para ', and covers the
                // query, so query luz is marked from 21 to 24.
                Spannable spannable = (Spannable) HymnListFragment.semResultados.getText();
                // highlight the search text right after "Sem resultados para '"
                spannable.setSpan(
                        new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(context.getResources().getColor(texto_cor_temas)), null),
                        27 - 6,
                        0 + prefixString.length() + 27 - 6,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (results.count == 0 && prefixString.trim().length() <= 0) {
                HymnListFragment.semResultados.setVisibility(View.GONE);
                HymnListFragment.lstHinos.setVisibility(View.VISIBLE);
                // A blank query with no results falls back to the full source list.
                hymns = listaFiltrada;
                notifyDataSetChanged();
            } else {
                HymnListFragment.semResultados.setVisibility(View.GONE);
                HymnListFragment.lstHinos.setVisibility(View.VISIBLE);
                hymns = (List<Hymn>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
