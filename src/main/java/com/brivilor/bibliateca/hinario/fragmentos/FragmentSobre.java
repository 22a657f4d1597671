/*
 * Shows the about screen: onCreateView inflates fragment_sobre, puts the app name and version in
 * the header and gives the headings the GMedium typeface from TiposDeLetras.
 */
package com.brivilor.bibliateca.hinario.fragmentos;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.utils.TiposDeLetras;

public class FragmentSobre extends Fragment {

    /**
     * Builds and returns a new fragment with an empty argument Bundle, independent of the instance
     * it is called on.
     */
    public FragmentSobre newInstance() {
        FragmentSobre f = new FragmentSobre();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_sobre, container, false);

        TextView cabecalho = root.findViewById(R.id.sobre_cabec);
        TextView programador = root.findViewById(R.id.sobre_programador);

        String versao = "";
        try {
            versao = " " + requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        cabecalho.setText(getString(R.string.app_name) + versao);

        cabecalho.setTypeface(TiposDeLetras.GMedium());
        programador.setTypeface(TiposDeLetras.GMedium());

        return root;
    }

}
