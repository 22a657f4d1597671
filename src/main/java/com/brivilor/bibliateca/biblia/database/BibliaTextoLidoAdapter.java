/*
 * Feeds a sticky-header list from a list of TextoLido entries, with one row per entry showing its
 * reference and its date. Row and header views are recycled through holder objects stored in each
 * view's tag. The inflate-and-style work therefore runs only when the list passes in no view to
 * reuse, while the texts are rewritten on every call. The header takes night-mode colours from the
 * default shared preferences, and since every position reports the same header id, the list treats
 * all rows as one section.
 */
package com.brivilor.bibliateca.biblia.database;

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

public class BibliaTextoLidoAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context mContext;

    /**
     * Held by reference, not copied, so entries the caller adds or removes show up in getCount and
     * getView the next time the list asks.
     */
    private LinkedList<TextoLido> lista;

    private int posicaoAnterior;

    private LayoutInflater inflater;

    public BibliaTextoLidoAdapter(Context context,LinkedList<TextoLido> lista) {

        mContext = context;
        this.lista = lista;
        inflater = LayoutInflater.from(context);

        new TiposDeLetras(mContext);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // The "modo_noite" preference is read only here, when a new header view is inflated; a
        // recycled header keeps the colours it was first given, so switching night mode affects
        // only headers created afterwards.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // With a null parent, the layout params declared on the root of biblia_header are not
            // applied to the inflated view.
            convertView = inflater.inflate(R.layout.biblia_header, null);
            holder.text = (TextView) convertView.findViewById(R.id.header);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.layout);

            holder.text.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
            boolean val = pref.getBoolean("modo_noite", false);

            if (val) {
                holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.canvas));
                holder.text.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                holder.text.setTextColor(mContext.getResources().getColor(R.color.monsoon));
                holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            // Storing the holder in the view's tag lets the else branch find the child views again
            // without calling findViewById.
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String headerText;

        // Every position shows the date of the entry at that position. An empty list never
        // reaches here because getCount returns 0.
        if (position == 0) {
            headerText = lista.get(position).getData();
            holder.text.setText(headerText);
        }

        if (position > 0) {
            headerText = lista.get(position).getData();
            holder.text.setText(headerText);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay attached to an entry when entries are
        // inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and given their typeface; the two texts below are written on
        // every call because a recycled row still shows the entry it held before.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.biblia_item_textolido, null);
            holder.referencia = (TextView) convertView.findViewById(R.id.referencia);
            holder.data = (TextView) convertView.findViewById(R.id.data);

            holder.referencia.setTypeface(TiposDeLetras.ROBOTO_REGULAR());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.referencia.setText(lista.get(position).getReferencia());
        holder.data.setText(lista.get(position).getData());
        return convertView;
    }

    class HeaderViewHolder {
        TextView text;
        LinearLayout linearLayout;
    }

    class ViewHolder {
        TextView referencia;
        TextView data;
    }

    @Override
    public long getHeaderId(int position) {
        // All items share a single header
        return 0;
    }
}
