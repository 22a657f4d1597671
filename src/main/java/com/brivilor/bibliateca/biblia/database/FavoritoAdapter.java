/*
 * ListView adapter that shows each favourite's reference and text, reusing row views through a
 * holder stored as the view's tag. Version 2 texts are parsed as HTML after the inner text of a
 * leading <n> tag is dropped; other versions are shown as plain text.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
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

public class FavoritoAdapter extends ArrayAdapter<Favorito> {

	private LinkedList<Favorito> llf;
	private LayoutInflater li;

	public FavoritoAdapter(Context context, int textViewResourceId, List<Favorito> listaFavoritos){

		super(context, textViewResourceId, listaFavoritos);
		// The cast requires the caller to pass a LinkedList; any other List type throws
		// ClassCastException here.
		llf = (LinkedList<Favorito>) listaFavoritos;
		li = LayoutInflater.from(context);

		// The instance is discarded; only its construction with the context matters, since getView
		// then reads the static TiposDeLetras typefaces.
		new TiposDeLetras(context);
	}

	public View getView(final int position, View view, ViewGroup parent){

		Holder holder;

		// A null view means no recycled row is available, so a new row is inflated and its holder
		// stored as the tag. Otherwise the tag supplies the cached TextViews.
		if(view == null){
			view = li.inflate(R.layout.biblia_item_favorito, null);

			holder = new Holder();

			holder.referencia 	 = (TextView) view.findViewById(R.id.referencia);
			holder.favorito 	 = (TextView) view.findViewById(R.id.favorito);

			holder.favorito.setTypeface(TiposDeLetras.GBook());
			holder.referencia.setTypeface(TiposDeLetras.GMedium());

			view.setTag(holder);

		} else {
			holder = (Holder) view.getTag();
		}

		holder.referencia.setText(llf.get(position).getReferencia());

		SharedPreferences minhasPref = PreferenceManager.getDefaultSharedPreferences(getContext());
	    String tema = minhasPref.getString("app_tema", "Padrão");

		if ("Escuro".equals(tema)) {
			holder.favorito.setTextColor(getContext().getResources().getColor(R.color.white));
		}

		//Ara do Modulo da Bibla - Comand
		if(llf.get(position).getVersao() == 2) {
			String strCommand = llf.get(position).getTexto();

			//Trata comand Ara - Modulo da Biblia
			if (strCommand.startsWith("<n>")) {

				String textCommand = strCommand.replace("<n>", "*").replace("</n>", "&");

				String trimmedString = textCommand.substring(textCommand.indexOf("*") + 1, textCommand.indexOf("&"));

				// Only the inner text of the leading <n></n> is removed; the empty <n></n> left
				// behind is passed to Html.fromHtml.
				strCommand = strCommand.substring(0, 3) + strCommand.substring(strCommand.indexOf("</n>"));

				holder.favorito.setText(Html.fromHtml(strCommand));
			} else {
				holder.favorito.setText(Html.fromHtml(strCommand));
			}
		} else {
			holder.favorito.setText(llf.get(position).getTexto());
		}

		return view;
	}

	class Holder{
		TextView referencia;
		TextView favorito;

	}
}
