/*
 * Shows search results as favourite-style rows, rendering version 2 verse text from HTML and
 * marking the first case-insensitive occurrence of the search string in a theme colour. The
 * constructor picks the Bible module at the index stored under "VERSAO_BIBLIA" and wraps its file
 * in ModuloDBAdapter. That database is read when a row is tapped, to resolve the book and open
 * BibliaFragment at the chosen verse. Holder creation applies font and dark-theme colours from
 * preferences, while the highlight colour is recomputed on each bind.
 */
package com.brivilor.bibliateca.biblia.database;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.favorito.Favorito;
import com.brivilor.bibliateca.biblia.fragmentos.BibliaFragment;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.TiposDeLetras;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ResultadoPesquisaAdapter extends RecyclerView.Adapter<ResultadoPesquisaAdapter.FavoritoHolder> {
    private Context context;
    private ArrayList<Favorito> favoritos;
    private ModuloDBAdapter db;
    private String prefixString;
    SharedPreferences minhasPref;
    private ProgressDialog mProgressDialog = null;
    public ResultadoPesquisaAdapter(ArrayList<Favorito> favoritos, Context context, String prefixString) {
        this.prefixString = prefixString;
        this.favoritos = favoritos;
        this.context = context;
        // Index 0 is used when no version is stored; the index must fall within the list
        // getModulosDir returns, or get throws.
        Modulo mVersaoInfo = new Util().getModulosDir(context).get(new Prefs(context).getInt("VERSAO_BIBLIA", 0));
        db = new ModuloDBAdapter(context, mVersaoInfo.getCaminhoFicheiro());
    }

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
            // The "Gotham Book" default uses GMedium; a value not listed here leaves the layout's
            // typeface unchanged.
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
        return new FavoritoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.biblia_item_favorito, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FavoritoHolder holder, int position) {
        // Read on every bind, so a theme change affects rows bound later; "Rosa" and "Escuro" get
        // their own colours, anything else uses colorPrimary.
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String app_tema = mPreferences.getString("app_tema", "Padrão");
        int mCorPb;
        if ("Rosa".equals(app_tema)) {
            mCorPb = R.color.rosaDark;
        } else if ("Escuro".equals(app_tema)) {
            mCorPb = R.color.monsoon;
        } else {
            mCorPb = R.color.colorPrimary;
        }
                final Favorito favorito = favoritos.get(position);
                holder.referencia.setText(favorito.getReferencia());
                db.open();
                if (favorito.getVersao() == 2) {
                    String texto = favorito.getTexto();
                    if(texto.startsWith("<n>")) {
                        // Cuts out the text inside the leading "<n>...</n>" tag, removing it
                        // from the verse.
                        String inicio = (texto.replace("<n>", "*").replace("</n>", "&"));
                        inicio = inicio.substring(inicio.indexOf("*") + 1, inicio.indexOf("&"));
                        // Removes literal asterisks from the tagged text; the <n> tags themselves
                        // stay in place.
                        texto = texto.replace("*", "");
                        // Pattern.quote makes inicio match literally; for "<n>3</n>Texto" inicio
                        // is "3", the first "3" is removed to give "<n></n>Texto", and
                        // Html.fromHtml then shows "Texto".
                        String novo = texto.replaceFirst(Pattern.quote(inicio), "");
                        holder.favorito.setText(Html.fromHtml(novo));
                    }else{
                    holder.favorito.setText(Html.fromHtml(texto));
                    }
                } else {
                    // Non-version-2 texts are shown as plain text, so any tags in them appear
                    // literally.
                    holder.favorito.setText(favorito.getTexto());
                }
        if (holder.favorito.getText() != null){
            String mTexto= (holder.favorito.getText()).toString();
            CharSequence mTextoNormal= holder.favorito.getText();
            if(prefixString != null && prefixString.length() >= 1) {
                // Only the first match is marked: with prefix "luz" and text "Haja luz", start is
                // 5 and end is 8, and that range gets a bold span in the theme colour.
                int start = mTexto.toUpperCase().indexOf(prefixString.toUpperCase());
                int end = start + prefixString.length();
                if (start != -1) {
                    // Built from the displayed CharSequence, so spans produced by Html.fromHtml
                    // are kept next to the highlight.
                    Spannable spannable = new SpannableString(holder.favorito.getText());
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null,
                            Typeface.BOLD, -1, ColorStateList.valueOf(context.getResources()
                            .getColor(mCorPb)), null);
                    spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.favorito.setText(spannable);
                }
            } else {
                holder.favorito.setText(mTextoNormal);
            }
        }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
            // Holds the item bound at this moment; each rebind sets a new listener carrying the
            // new item.
            Favorito fav = favorito;
            @Override
            public void onClick(View v) {
                // Looks the book up in the module database and uses column 0 of the first row as
                // the "livro" argument; the query must return at least one row for getInt to
                // succeed.
                Cursor mCursor = db.getLivro(fav.getLivro());
                mCursor.moveToFirst();
                FragmentManager fragmentManager = MainActivity.mActivity.getSupportFragmentManager();
                Fragment fragment = new BibliaFragment().newInstance();
                Bundle mBundle = new Bundle();
                mBundle.putInt("livro", mCursor.getInt(0));
                mCursor.close();
                mBundle.putInt("VERSAO_BIBLIA", fav.getVersao());
                // Chapter and verse are stored 1-based and passed 0-based, so chapter 3, verse 16
                // is sent as 2 and 15.
                mBundle.putInt("capitulo", fav.getCapitulo() - 1);
                mBundle.putInt("versiculo", fav.getVersiculo() - 1);
                fragment.setArguments(mBundle);
                // Replaces whatever fragment is in content_frame; no back stack entry is added for
                // this transaction.
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();
                MainActivity.mLastPosition = 38;
            }
        });
    }

    @Override
    public int getItemCount() {
        return favoritos.size();
    }

}
