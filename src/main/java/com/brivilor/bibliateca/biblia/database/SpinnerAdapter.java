/*
 * Supplies spinner rows from a list of strings. Each row inflates spinner_item_white, and its text
 * colour follows the modo_noite preference. getView reuses recycled rows through a ViewHolder kept
 * in the row's tag, so findViewById runs only when a row is first inflated. The preference is read
 * again on every getView call, so a change shows up the next time rows are bound.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private final Context mContext;

    private LayoutInflater mInflater;
    private ArrayList<String> mLivros;
    private int mPosicao;

    public SpinnerAdapter(@NonNull Context context, ArrayList<String> livros, int posicao) {
        // Passing livros to super makes ArrayAdapter's count follow this same list, which keeps
        // mLivros.get(position) in range.
        super(context, R.layout.spinner_item_white, livros);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLivros = livros;
        mPosicao = posicao;
    }

    public SpinnerAdapter(@NonNull Context context, ArrayList<String> livros) {
        super(context, R.layout.spinner_item_white, livros);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLivros = livros;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = mInflater.inflate(R.layout.spinner_item_white, parent, false);
            holder.text = rowView.findViewById(R.id.text1);
            rowView.setTag(holder);
        } else {
            // A non-null convertView was inflated by this method earlier, so its tag already holds
            // the ViewHolder that was attached then.
            holder = (ViewHolder) rowView.getTag();
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        final boolean modoNoite = prefs.getBoolean("modo_noite", false);
        // A colour is set on both branches because a reused row otherwise keeps whatever colour it
        // had when last bound.
        if (modoNoite) {
            holder.text.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.text.setTextColor(mContext.getResources().getColor(R.color.busy_indicator));
        }

        holder.text.setText(mLivros.get(position));

        return rowView;
    }

    class ViewHolder {
        TextView text;
    }
}
