/*
 * Shows the details screen: onCreateView inflates fragment_detalhes, stores the social icons and
 * share button in fields, and gives the two headings the GMedium typeface from TiposDeLetras.
 */
package com.brivilor.bibliateca.hinario.fragmentos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.utils.TiposDeLetras;

public class FragmentDetalhes extends Fragment {

    ImageView devimagem, scloud, blooger, facebook;
    Button compartilhar;


    Intent it = null;

    /**
     * Builds and returns a new fragment with an empty argument Bundle, independent of the instance
     * it is called on.
     */
    public FragmentDetalhes newInstance() {
        FragmentDetalhes f = new FragmentDetalhes();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_detalhes,
                null);

        blooger = root.findViewById(R.id.blogger);
        scloud = root.findViewById(R.id.soundcloud);
        facebook = root.findViewById(R.id.facebook);
        compartilhar = root.findViewById(R.id.bt_compartilhar);

        TextView txtDetalhes = root.findViewById(R.id.titulo);
        TextView txtCanaisSociais = root.findViewById(R.id.titulo_canais);

        // Both headings use the same typeface, and the other views keep the layout's styling.
        txtDetalhes.setTypeface(TiposDeLetras.GMedium());
        txtCanaisSociais.setTypeface(TiposDeLetras.GMedium());


        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
