/*
 * Shows the installed hymnal modules, as returned by Util.getHymnalModules, in a vertical
 * RecyclerView filled by HymnalListAdapter, and sets the toolbar title. When no module is found,
 * the empty-state view with id nenhum_favorito is shown instead.
 */
package com.brivilor.bibliateca.hinario.hymnal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;

public class HymnalListFragment extends Fragment {

    RecyclerView recycleview;
    /**
     * Holds the activity's support fragment manager, fetched when the view is created.
     */
    FragmentManager fragmentManager;
    ArrayList<Modulo> items;

    private ArrayList<TermoDicionario> elementos;
    Bundle mBundle;

    public HymnalListFragment newInstance() {
        HymnalListFragment fragment = new HymnalListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // View referente ao layout do fragment_hymnal_list.xml
        View rootView = inflater.inflate(R.layout.fragment_hymnal_list, container, false);

        // Views e recursos da view
        recycleview = rootView.findViewById(R.id.recyclerview);

        // Pacote de dados para a fragmentManager
        mBundle = new Bundle();
        // Retira os pedidos/Dados do pacote
        mBundle = getArguments();

        // Instancia a fragmentManager
        fragmentManager = getActivity().getSupportFragmentManager();

        Util util = new Util();

        // Modules are read again on every view creation, so modules added in the meantime appear
        // when the screen is rebuilt.
        items = util.getHymnalModules(getContext());

        // Instancia uma toolbar e altera o titulo
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.hinarios));

        // The adapter is attached even when the list is empty; in that case the empty-state view
        // stands in for the rows.
        if (!items.isEmpty()) {
            rootView.findViewById(R.id.nenhum_favorito).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.nenhum_favorito).setVisibility(View.VISIBLE);
        }

        //Set layout manager
        recycleview.setLayoutManager(new LinearLayoutManager(requireContext()));

        //Add adapter
        HymnalListAdapter mAdapter = new HymnalListAdapter(requireContext(), items);
        recycleview.setAdapter(mAdapter);

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
