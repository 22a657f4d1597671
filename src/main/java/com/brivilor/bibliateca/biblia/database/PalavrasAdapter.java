/*
 * Lists dictionary terms, filters them by a case-insensitive substring and tints the first match
 * in each visible term with a colour chosen from the app theme. Two list fields drive it:
 * listaFiltrada keeps the full list from the constructor, while termo_dic is what getCount,
 * getItem, getItemId and getView read. PalavraFilter searches listaFiltrada, and its
 * publishResults swaps termo_dic and stores the query in prefixString, which getView then uses for
 * the highlight. resetData, adicionarResultados and limparResultados also replace termo_dic but do
 * not notify, so callers must call notifyDataSetChanged afterwards.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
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

public class PalavrasAdapter extends ArrayAdapter<TermoDicionario> {
	
	private int layout;
	private ArrayList<TermoDicionario> termo_dic;
	/**
	 * Full list from the constructor; the filter searches it and falls back to it on an empty
	 * query.
	 */
	private ArrayList<TermoDicionario> listaFiltrada;
	private String prefixString;
	private Filter filtro;
	private LayoutInflater inflater;
	private final Context context;
	
	public PalavrasAdapter(Context context, int resource,
			ArrayList<TermoDicionario> objects) {
		super(context, resource, objects);
		termo_dic = objects;
		layout = resource;
		inflater = LayoutInflater.from(context);
		new TiposDeLetras(context);
		listaFiltrada = termo_dic;
		this.context = context;
	}

	/**
	 * Reads termo_dic rather than ArrayAdapter's own list, so a replaced termo_dic is what gets
	 * counted and shown.
	 */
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
		// The id is the term's own getPosicao value, not the row index.
		return termo_dic.get(position).getPosicao();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		SharedPreferences minhasPref =  PreferenceManager.getDefaultSharedPreferences(context);
		String app_tema = minhasPref.getString("app_tema", "Padrão");
        int mCorPb;
        // The theme name chooses the highlight colour; any value other than "Rosa" or "Escuro",
        // including the "Padrão" default, uses colorPrimary.
        switch (app_tema) {
            case "Rosa":
                mCorPb = R.color.rosaDark;
                break;
            case "Escuro":
                mCorPb = R.color.monsoon;
                break;
            default:
                mCorPb = R.color.colorPrimary;
                break;
        }

		if (convertView == null) {
			convertView = inflater.inflate(layout,
					null);

			holder = new Holder();
			holder.palavra = (TextView)convertView.findViewById(R.id.text1);
			holder.palavra.setTypeface(TiposDeLetras.GMedium());
			
			convertView.setTag(holder);
		} else {
			// View already defined, get holder back...
			holder = (Holder) convertView.getTag();
		}
		holder.palavra.setText(termo_dic.get(position).getTermo());
		
		if (holder.palavra.getText() != null){
			String mTexto= (holder.palavra.getText()).toString();
			String mTextoNormal= (holder.palavra.getText()).toString();
			if(prefixString != null && prefixString.length() >= 1) {

				int start = mTexto.toUpperCase().indexOf(prefixString.toUpperCase());
				int end = start + prefixString.length();

				if (start != -1) {
					// This highlight keeps normal weight and only changes colour; for example,
					// query "am" on "Amor" spans indices 0 to 2.
					Spannable spannable = new SpannableString(mTexto);
					TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null,
							Typeface.NORMAL, -1, ColorStateList.valueOf(context.getResources()
							.getColor(mCorPb)), null);
					spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.palavra.setText(spannable);
				}
			} else {
				holder.palavra.setText(mTextoNormal);
			}
		}

		return convertView;
	}
	
	public void resetData() {
		termo_dic = listaFiltrada;
	}
	
	public void adicionarResultados(ArrayList<TermoDicionario> objects) {
	    	termo_dic = objects;	
	}
	
	class Holder  {
		TextView palavra;
	}
	
	public void limparResultados() {
    	// A new empty list is made instead of clearing the current one, so listaFiltrada, which
    	// may be the same object, keeps its contents.
    	termo_dic = new ArrayList<>();
    	termo_dic.clear();
    	
    }

	@Override
	public Filter getFilter() {
		if(filtro == null) {
			filtro = new PalavraFilter();
		}
		return filtro;
	}


	private class PalavraFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence restricao) {
			FilterResults resultados = new FilterResults();

			// Matches anywhere in the term, not just at its start: "or" matches both "Amor" and
			// "Ordem".
			if(restricao != null && restricao.length() != 0) {
				ArrayList<TermoDicionario> allWords = new ArrayList<>();
				String prefixo = restricao.toString();
				TermoDicionario p;
				for(int i = 0; i < listaFiltrada.size(); i++) {
					p = listaFiltrada.get(i);
					if(p.getTermo().toUpperCase().contains(prefixo.toUpperCase())) {
						allWords.add(p);
					}
				}
				resultados.values = allWords;
				resultados.count = allWords.size();
			} else {
				resultados.values = listaFiltrada;
				resultados.count = listaFiltrada.size();
			}

			return resultados;
		}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
				// prefixString changes before the early return, so when nothing matches the old
				// rows stay but are highlighted against the new query.
				prefixString = constraint != null ? constraint.toString() : "";
				// A non-blank query with no matches keeps the previous rows and sends no
				// notification; a blank one with no results restores the full list.
				if(results.count == 0 && prefixString.trim().length() > 0){
					return;
				}else if(results.count == 0 && prefixString.trim().length() <= 0){
					termo_dic = listaFiltrada;
					notifyDataSetChanged();
					return;
				}
				termo_dic = (ArrayList<TermoDicionario>) results.values;
				notifyDataSetChanged();
			}

		}

}
