/*
 * Shows each string of a list in a biblia_item_volume row, with the text set in the Gotham Medium
 * font loaded from assets. Resource id 0 goes to super because getView inflates its own layout.
 */
package com.brivilor.bibliateca.biblia.database;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivilor.bibliateca.R;

import java.util.ArrayList;

public class VolumeAdapter extends ArrayAdapter<String> {

    public VolumeAdapter(Context context, ArrayList<String> volume) {
        super(context, 0, volume);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.biblia_item_volume, parent,
                    false);
        }

        TextView item = convertView.findViewById(R.id.item);

        // The typeface is created from assets on every getView call, for reused rows as well as
        // new ones.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Gotham_Medium.ttf");
        item.setTypeface(typeface);

        // getItem reads from the list passed to super, so positions match the adapter's count.
        item.setText(getItem(position));

        return convertView;
    }
}
