/*
 * Fills one list row per Favorito with its reference and verse text, then marks the first
 * case-insensitive match of the search string given at construction inside that verse. Rows are
 * recycled through a Holder kept in the view tag, so fonts are set only when a row is inflated,
 * while text and highlight are reset on every getView call. Version 2 texts are rendered as HTML
 * after a leading <n>...</n> marker is stripped; other versions are shown as plain text.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.favorito.Favorito;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.LinkedList;
import java.util.List;

public class PRAdapter extends ArrayAdapter<Favorito> {

	private LayoutInflater inflater;
	private String prefixString;
	private LinkedList<Favorito> listaFavoritos;


	public PRAdapter(Context context, int resourceId, List<Favorito> objects, String mPrefixString) {
		super(context, resourceId, objects);
		// The list passed in must really be a LinkedList; any other List implementation makes this
		// cast throw ClassCastException.
		listaFavoritos = (LinkedList<Favorito>) objects;
		inflater = LayoutInflater.from(context);
		prefixString = mPrefixString;
		// The instance is discarded; only the constructor's effect with this context is used
		// before the typeface getters below run.
		new TiposDeLetras(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.biblia_item_favorito,
					null);

			holder = new Holder();
			holder.referencia = (TextView)convertView.findViewById(R.id.referencia);
			holder.favorito = (TextView)convertView.findViewById(R.id.favorito);
			holder.favorito.setTypeface(TiposDeLetras.GBook());
			holder.referencia.setTypeface(TiposDeLetras.GMedium());

			convertView.setTag(holder);
		} else {
			// View already defined, get holder back...
			holder = (Holder) convertView.getTag();
		}
		holder.referencia.setText(listaFavoritos.get(position).getReferencia());
		PreferenceManager.getDefaultSharedPreferences(getContext());
		int mCorPb;
		// Night mode picks the highlight colour resource; the id is turned into a colour only when
		// a match is found.
		if(PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("modo_noite",false)){
			 mCorPb = R.color.monsoon;
		}else{
			mCorPb = R.color.colorPrimary;
		}

        if(listaFavoritos.get(position).getVersao() == 2) {
            String texto = listaFavoritos.get(position).getTexto();
            // Turns "<n>3</n>Texto" into "*3&Texto" and takes what lies between the first * and
            // the first &, here "3"; this expects a closing </n> after the opening tag.
            if(texto.startsWith("<n>")) {
                String inicio = (texto.replace("<n>", "*").replace("</n>", "&"));
                inicio = inicio.substring(inicio.indexOf("*") + 1, inicio.indexOf("&"));
                // With both tags gone the example reads "3Texto", so cutting inicio.length()
                // characters from the front leaves "Texto".
                texto = texto.replaceFirst("<n>", "").replaceFirst("</n>", "");
                // Removes only the leading occurrence of that text, so the same string later in
                // the verse stays.
                String novo = texto.substring(inicio.length());
                holder.favorito.setText(Html.fromHtml(novo));
            }else{
                holder.favorito.setText(Html.fromHtml(texto));
            }
        }else{
            holder.favorito.setText(listaFavoritos.get(position).getTexto());
        }

		if (holder.favorito.getText() != null){
			String mTexto= (holder.favorito.getText()).toString();
			CharSequence mTextoNormal= holder.favorito.getText();
			if(prefixString != null && prefixString.length() >= 1) {

				// Only the first match is marked: with prefix "deus" and text "Amor de Deus",
				// start is 8 and end is 12, and that range gets a bold span in the chosen colour;
				// with no match the text set above stays unchanged.
				int start = mTexto.toUpperCase().indexOf(prefixString.toUpperCase());
				int end = start + prefixString.length();

				if (start != -1) {
					// Built from the displayed CharSequence, so spans already produced by
					// Html.fromHtml are kept next to the highlight.
					Spannable spannable = new SpannableString(holder.favorito.getText());
					TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null,
							Typeface.BOLD, -1, ColorStateList.valueOf(getContext().getResources()
							.getColor(mCorPb)), null);
					spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.favorito.setText(spannable);
				}

			} else {
				holder.favorito.setText(mTextoNormal);
			}
		}

		return convertView;
	}

	/**
	 * Caches the two TextViews of one inflated row so recycled rows skip findViewById.
	 */
	class Holder  {
		TextView referencia;
		TextView favorito;
	}
}
