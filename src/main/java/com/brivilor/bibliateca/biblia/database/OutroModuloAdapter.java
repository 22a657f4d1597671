/*
 * Binds Modulo items into item_modulo rows of a list, showing each module's name in the user's
 * chosen font and, in night mode, painting the marker view monsoon. Both preferences are read on
 * every getView call, so a change shows as rows are redrawn.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.ArrayList;

public class OutroModuloAdapter extends ArrayAdapter<Modulo> {

    public OutroModuloAdapter(Context context, ArrayList<Modulo> modulos) {
        // Resource 0 is passed because getView inflates its own layout.
        super(context, 0, modulos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_modulo, parent, false);
        }
        // Preferences are read for each row, so there is no cached state to refresh after the user
        // changes them.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean dark = preferences.getBoolean("modo_noite", false);
        if (!dark && Boolean.TRUE.equals(convertView.getTag(R.id.marcador))) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_modulo, parent, false);
        }
        String tipos_de_letra = preferences.getString("tipo_letra", "Gotham Book");
        TextView titulo = (TextView) convertView.findViewById(R.id.stitle);
        View seta = (View) convertView.findViewById(R.id.marcador);
        // A name matching none of these cases leaves the title's typeface as it was, which on a
        // recycled row may be the one set for an earlier item; the default "Gotham Book" maps to
        // GMedium.
        switch (tipos_de_letra) {
            case "Padr\u00e3o":
                titulo.setTypeface(Typeface.DEFAULT);
                break;
            case "AvantGarde":
                titulo.setTypeface(TiposDeLetras.AVG());
                break;
            case "Segoe UI":
                titulo.setTypeface(TiposDeLetras.SEGOE_UI_REGULAR());
                break;
            case "Gotham Book":
                titulo.setTypeface(TiposDeLetras.GMedium());
                break;
            case "Bookerly":
                titulo.setTypeface(TiposDeLetras.BOOKERLY());
                break;
            case "Roboto Light":
                titulo.setTypeface(TiposDeLetras.ROBOTO_LIGHT());
                break;
        }
        // A row drawn in night mode is marked, so it is inflated again once night mode is turned off.
        if (dark) {
            seta.setBackgroundColor(getContext().getResources().getColor(R.color.monsoon));
            convertView.setTag(R.id.marcador, Boolean.TRUE);
        }
        // getItem returns the Modulo at this position in the list given to the constructor.
        Modulo atual = getItem(position);
        titulo.setText(atual.getNome());
        return convertView;
    }
}
