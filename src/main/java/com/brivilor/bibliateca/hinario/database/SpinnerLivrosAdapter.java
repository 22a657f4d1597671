/*
 * Renders Livro items as spinner rows from spinner_item_white, showing each book's getNomeLivro
 * text and reusing recycled rows through a ViewHolder. Text colour comes from the modo_noite
 * preference and PesquisarFragment's isPesquisar flag, set once per inflated row.
 */
package com.brivilor.bibliateca.hinario.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.database.Livro;
import com.brivilor.bibliateca.biblia.fragmentos.PesquisarFragment;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.ArrayList;

public class SpinnerLivrosAdapter extends ArrayAdapter<Livro> {
    private final Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Livro> mLivros;
    private int mPosicao;

    /**
     * selectedItemPos is kept in mPosicao; the two-argument constructor leaves it at 0.
     */
    public SpinnerLivrosAdapter(Context context, ArrayList<Livro> livros, int selectedItemPos) {
        super(context, R.layout.spinner_item_white, livros);
        mLivros = livros;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mPosicao = selectedItemPos;
    }

    public SpinnerLivrosAdapter(Context context, ArrayList<Livro> livros) {
        super(context, R.layout.spinner_item_white, livros);
        mLivros = livros;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v = convertView;

        // Colour is decided here only, on first inflation, so a recycled row keeps the colour
        // chosen then even if the preference or search flag changes later.
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.spinner_item_white, parent, false);
            holder.text = (TextView) v.findViewById(R.id.text1);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            Boolean modoNoite = prefs.getBoolean("modo_noite", false);

            // Night mode wins and gives white; otherwise busy_indicator while isPesquisar is true
            // and white when it is false.
            if (modoNoite)
                holder.text.setTextColor(mContext.getResources().getColor(R.color.white));
            else{
                if(PesquisarFragment.isPesquisar)
                    holder.text.setTextColor(mContext.getResources().getColor(R.color.busy_indicator));
                else
                    holder.text.setTextColor(mContext.getResources().getColor(R.color.white));
            }


            // Storing the holder as the tag lets the else branch skip findViewById on reused rows.
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.text.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
        // The row shows the book name from getNomeLivro rather than the item's toString, for the
        // Livro at this position.
        holder.text.setText(mLivros.get(position).getNomeLivro());
        return v;
    }

    class ViewHolder {
        TextView text;
    }
}
