/*
 * Feeds a sticky-header list from a given list of book names: getView shows each name in a text
 * row, and getHeaderId with getHeaderView puts positions 0 to 38 under an Old Testament header and
 * the rest under New Testament. Rows and headers both reuse recycled views through holders kept in
 * the view tag.
 */
package com.brivilor.bibliateca.biblia.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.LinkedList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class BibliaLivrosAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private LinkedList<String> livros;
    private LayoutInflater inflater;
    
    // guarda o contexto actual
    private final Context mContext;

    public BibliaLivrosAdapter(Context context, int versao, LinkedList<String> numLivros) {
    	mContext = context;
        livros = numLivros;

        inflater = LayoutInflater.from(context);
        new TiposDeLetras(mContext);
    }

    class HeaderViewHolder {
        TextView text;
        LinearLayout linearLayout;
    }
    
    @SuppressLint("InflateParams")
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.biblia_header, null);
            holder.text = (TextView) convertView.findViewById(R.id.header);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.layout);
            
        	// Night-mode colours are applied only when a header view is inflated; a recycled
        	// header keeps the colours it got then.
        	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        	boolean modoNoite = sharedPref.getBoolean("modo_noite", false);
        	if(modoNoite){
        		holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.canvas));
        		holder.text.setTextColor(mContext.getResources().getColor(R.color.white));
        	}else{
        		holder.text.setTextColor(mContext.getResources().getColor(R.color.monsoon));
        		holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        	}
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Must agree with getHeaderId: position 38 is labelled antigo_testamento and position 39
        // novo_testamento.
        if(position < 39)
        	holder.text.setText(R.string.antigo_testamento);
        else
        	holder.text.setText(R.string.novo_testamento);
        

        return convertView;
    }
    
	@Override
	public int getCount() {
		return livros.size();
	}

	@Override
	public Object getItem(int position) {
		return livros.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids stay stable only while the list order does not
		// change.
		return position;
	}
	
	class ViewHolder {
		TextView text;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View p_View, ViewGroup parent){
		ViewHolder holder;
		if (p_View == null) {
			holder = new ViewHolder();

			p_View = inflater.inflate(R.layout.biblia_item_livro, null);

			holder.text = (TextView) p_View.findViewById(R.id.libro);
            // The typeface is set once per inflated row; recycled rows keep it and only get new
            // text.
            holder.text.setTypeface(TiposDeLetras.ROBOTO_REGULAR());

			p_View.setTag(holder);

		} else {
			holder = (ViewHolder) p_View.getTag();
		}

		holder.text.setText(livros.get(position));


		return p_View;
	}

	@Override
	public long getHeaderId(int position) {
		// Two header groups: id 0 for positions below 39 and id 1 from 39 on; rows with the same
		// id share the one header from getHeaderView.
		if(position < 39)
			return 0;
		else
			return 1;
	}
}
