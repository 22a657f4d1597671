/*
 * Shows a list of strings, one per row, each inflated from ordem_adapter with the string written
 * into its nome_ordem text view.
 */
package com.brivilor.bibliateca.hinario.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilor.bibliateca.R;

import java.util.List;

public class OrdemAdapter extends ArrayAdapter<String> {
    private final Context context;
    private List<String>ordem;


    public OrdemAdapter(Context context, List<String> ordem) {
        super(context, R.layout.ordem_adapter, ordem);
        this.context = context;
        this.ordem =ordem;
    }
    /**
     * Inflates a fresh row on every call and ignores convertView, so no row view is reused;
     * position must lie within the list, since ordem.get is called directly.
     */
    @SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

        // 1. Converta Activity à um layoutInflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 2. Infle a linha da lista na posição position
        View rowView = inflater.inflate(R.layout.ordem_adapter, parent, false);

        // 3. obtenha os controles dentro do arquivo de layout da linha
        ImageView imageView = (ImageView) rowView.findViewById(R.id.fd_Icon1);
        TextView nome_livro = (TextView) rowView.findViewById(R.id.nome_ordem);

        nome_livro.setText(ordem.get(position).toString());
        return rowView;
    }
  

}
