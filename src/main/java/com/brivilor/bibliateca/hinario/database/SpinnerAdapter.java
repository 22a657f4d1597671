/*
 * Renders a list of strings as spinner rows from spinner_item_white, reusing recycled rows through
 * a ViewHolder so inflation and view lookup happen once per row view. Text colour depends on the
 * modo_noite preference and on PesquisarFragment's isPesquisar flag, while typeface and text are
 * set on every bind.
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
import com.brivilor.bibliateca.biblia.fragmentos.PesquisarFragment;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private final Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> mLivros;
    private int mPosicao;

    /**
     * selectedItemPos is kept in mPosicao; the two-argument constructor leaves it at 0.
     */
    public SpinnerAdapter(Context context, ArrayList<String> livros, int selectedItemPos) {
        super(context, R.layout.spinner_item_white, livros);
        mLivros = livros;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mPosicao = selectedItemPos;
    }

    public SpinnerAdapter(Context context, ArrayList<String> livros) {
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

        // Colour is chosen only when a row is first inflated; a recycled view keeps that colour
        // even if modo_noite or isPesquisar has changed since.
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.spinner_item_white, parent, false);
            holder.text = (TextView) v.findViewById(R.id.text1);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            Boolean modoNoite = prefs.getBoolean("modo_noite", false);

            // Night mode always gives white; otherwise the static isPesquisar flag picks
            // busy_indicator when true and white when false.
            if (modoNoite)
                holder.text.setTextColor(mContext.getResources().getColor(R.color.white));
            else {
                if (PesquisarFragment.isPesquisar)
                    holder.text.setTextColor(mContext.getResources().getColor(R.color.busy_indicator));
                else
                    holder.text.setTextColor(mContext.getResources().getColor(R.color.white));
            }

            // The holder stored as the tag is what lets the else branch reuse the TextView without
            // another findViewById.
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.text.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
        holder.text.setText(mLivros.get(position));
        return v;
    }

    class ViewHolder {
        TextView text;
    }
}
