/*
 * Binds favourite verses to RecyclerView rows, showing each reference and its text rendered from
 * HTML. Font and dark-theme colours are read from the default shared preferences when a row holder
 * is created, so a preference change reaches only holders created afterwards, while text is set on
 * every bind. For version 2 texts a leading <n>...</n> marker is dropped before rendering.
 */
package com.brivilor.bibliateca.biblia.database;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.favorito.Favorito;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.ArrayList;

public class ReferenciaAdapter extends RecyclerView.Adapter<ReferenciaAdapter.FavoritoHolder> {
    private Context context;
    private ArrayList<Favorito> favoritos;
    private BibliasDBAdapter db;
    SharedPreferences minhasPref;
    private ProgressDialog mProgressDialog = null;
    public ReferenciaAdapter(ArrayList<Favorito> favoritos, Context context) {
        this.favoritos = favoritos;
        this.context = context;
        db = new BibliasDBAdapter(context);
    }

    /**
     * Inner, non-static class so it can read the adapter's context for preferences and colour
     * resources.
     */
    class FavoritoHolder extends RecyclerView.ViewHolder {
        TextView referencia;
        TextView favorito;

        FavoritoHolder(View itemView) {
            super(itemView);
            referencia = (TextView) itemView.findViewById(R.id.referencia);
            favorito = (TextView) itemView.findViewById(R.id.favorito);
            SharedPreferences minhasPref = PreferenceManager.getDefaultSharedPreferences(context);
            String tipo_letra = minhasPref.getString("tipo_letra", "Gotham Book");
            // Only the "Escuro" theme overrides the layout's text colours; every other theme keeps
            // them.
            if ("Escuro".equals(minhasPref.getString("app_tema", "Padrão"))) {
                referencia.setTextColor(context.getResources().getColor(R.color.gray_CDC9C9));
                favorito.setTextColor(context.getResources().getColor(R.color.texto_modo_escuro));
            }
            // Maps the "tipo_letra" preference to a typeface; the "Gotham Book" default uses
            // GMedium, and an unlisted value leaves the layout's typeface unchanged.
            switch (tipo_letra) {
                case "Gotham Book":
                    referencia.setTypeface(TiposDeLetras.GMedium());
                    favorito.setTypeface(TiposDeLetras.GMedium());
                    break;
                case "AvantGarde":
                    referencia.setTypeface(TiposDeLetras.AVG());
                    favorito.setTypeface(TiposDeLetras.AVG());
                    break;
                case "Bookerly":
                    referencia.setTypeface(TiposDeLetras.BOOKERLY());
                    favorito.setTypeface(TiposDeLetras.BOOKERLY());
                    break;
                case "Padrão":
                    referencia.setTypeface(Typeface.DEFAULT);
                    favorito.setTypeface(Typeface.DEFAULT);
                    break;
                case "Roboto Light":
                    referencia.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    favorito.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                    break;
                case "Segoe UI":
                    referencia.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                    favorito.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                    break;
            }
        }
    }

    @NonNull
    @Override
    public FavoritoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets RecyclerView layout
        // params without being added to the parent here.
        return new FavoritoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.biblia_item_favorito, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FavoritoHolder holder, int position) {
                Favorito favorito = favoritos.get(position);
                holder.referencia.setText(favorito.getReferencia());
                db.open();
                if (favorito.getVersao() == 2) {
                    String texto = favorito.getTexto();
                    // Drops the leading "<n>...</n>" text before rendering,
                    // e.g. "<n>3</n>Texto" shows "Texto".
                    if(texto.startsWith("<n>")) {
                        String inicio = (texto.replace("<n>", "*").replace("</n>", "&"));
                        inicio = inicio.substring(inicio.indexOf("*") + 1, inicio.indexOf("&"));
                        // Keeps everything after the first "</n>", so the result does not depend
                        // on inicio's length.
                        texto = texto.substring(texto.indexOf("</n>") + "</n>".length());
                        String novo = texto;
                        holder.favorito.setText(Html.fromHtml(novo));
                    }else{
                        holder.favorito.setText(Html.fromHtml(texto));
                    }
                } else {
                    // Other versions also go through Html.fromHtml here, so any tags in their text
                    // are rendered rather than shown literally.
                    holder.favorito.setText(Html.fromHtml(favorito.getTexto()));
                }
    }

    @Override
    public int getItemCount() {
        return favoritos.size();
    }

}
