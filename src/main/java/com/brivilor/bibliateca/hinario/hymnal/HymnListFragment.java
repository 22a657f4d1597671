/*
 * Lists every hymn of one hymnal module, passed in the "modulo" argument, read once from that
 * module's database and sorted by number or title according to the static hOrdem. Typing in the
 * toolbar search field filters the adapter live, and tapping a row opens HymnFragment for that
 * hymn in MainActivity's content frame. Changing the sort sets hOrdem and swaps in a fresh
 * instance, which re-reads and resorts the list. Because hOrdem is static, the choice carries over
 * to later instances and to other modules.
 */
package com.brivilor.bibliateca.hinario.hymnal;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.hinario.database.Hymn;
import com.brivilor.bibliateca.hinario.database.HymnArrayAdapter;
import com.brivilor.bibliateca.utils.TiposDeLetras;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HymnListFragment extends Fragment {


    SearchView searchView;

    private ArrayList<Hymn> hymns; // List of Songs
    private HymnArrayAdapter adapter;

    // GUI
    public static ListView lstHinos;
    public static TextView semResultados;
    /**
     * Set when the search action is chosen, so that a tap does not restore title order while a
     * search is in progress. A new instance starts at false.
     */
    public boolean procurActiva = false;

    /**
     * 0 means number order and 1 means title order; any other value leaves the list in database
     * order.
     */
    public static int hOrdem = 0;

    Modulo modulo;

    // Variavel referente a base de dados
    ModuloDBAdapter db;
    private List<String> lista_ordens;

    public HymnListFragment newInstance(Modulo modulo) {
        HymnListFragment fragment = new HymnListFragment();
        Bundle args = new Bundle();
        args.putSerializable("modulo", modulo);
        fragment.setArguments(args);
        return fragment;
    }

    public HymnListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_portugues, container, false);

        // The fragment must be created through newInstance, since the module is read back from its
        // arguments here.
        modulo = (Modulo) getArguments().getSerializable("modulo");

        // Instancia a db
        db = new ModuloDBAdapter(requireContext(), modulo.getCaminhoFicheiro());// Obtem acesso à BD
        // Abre a BD
        db.open();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(modulo.getNome());

        // Initiate the sort order list
        String[] ordens = getResources().getStringArray(R.array.ordem);

        // R.array.ordem must hold at least two entries.
        lista_ordens = new ArrayList<>();
        lista_ordens.add(ordens[0]);
        lista_ordens.add(ordens[1]);

        // Attach the ListView from the fragment_portugues.xml layout file
        lstHinos = rootView.findViewById(R.id.hinos_lista);
        semResultados = rootView.findViewById(R.id.sem_resultado);
        // Initiate the Hymns list
        hymns = db.getHymnal();
        // Fechamos a BD, se vamos nos apresentar resultados para o usuario
        db.close();

        if (hOrdem == 0) {
            Collections.sort(hymns, Hymn.HymnIdComparator);
        } else if (hOrdem == 1) {
            Collections.sort(hymns, Hymn.HymnTitleComparator);
        }
        // Set our customized array adapter as the LitView's adapter.
        adapter = new HymnArrayAdapter(getActivity(), hymns);
        lstHinos.setAdapter(adapter);

        // Text filtering is switched on for the ListView, while the search field below drives the
        // adapter's filter directly.
        lstHinos.setTextFilterEnabled(true);

        lstHinos.setOnItemClickListener((a, v, position, l) -> {
            // The tapped hymn's place in hymns, which HymnFragment sorts the same way, is passed as its index.
            HymnFragment fragment = new HymnFragment().newInstance(hymns.indexOf(adapter.getItem(position)), modulo);
            Log.i("HinariU", "HymnFragment() ID HINO = " + (adapter.getItem(position).getId() + 1));

            // Insere o fragment para o ecra
            MainActivity.mFragment = fragment;

            // Outside a search, title order is put back once the hymn has been picked, so the list
            // keeps the order the user chose.
            if (!procurActiva) {
                if (hOrdem == 1) {
                    Collections.sort(hymns, Hymn.HymnTitleComparator);
                }
            }
            MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
            // mLastPosition 6 records the hymn-list area for MainActivity, and the toolbar logo is
            // cleared for the hymn screen.
            MainActivity.mLastPosition = 6;
            MainActivity.toolbar.setLogo(null);
        });
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The options menu is enabled only after the view exists, so the menu callbacks below can
        // use hymns and adapter.
        super.onActivityCreated(savedInstanceState);
        // Here you can perform all operations by getActivity() due to we already have the View created
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);

        searchView = new SearchView(getContext());

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        // The search view is the action view of the menu_search item in R.menu.main and is wired
        // to the activity's searchable configuration.
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        searchView.setQueryHint(getResources().getString(R.string.search_hint));

        searchView.requestFocus();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        // Both lookups return the search view's text field. It gets white text and hint, the app
        // typeface, and the watcher that filters the list.
        EditText searchPlate = (SearchView.SearchAutoComplete) searchView
                .findViewById(androidx.appcompat.R.id.search_src_text);

        searchPlate.setTextColor(Color.WHITE);

        EditText searchEditText = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setTypeface(TiposDeLetras.GBook());
        searchEditText.addTextChangedListener(textWatcher);

        // The action_sc item appears only when MainActivity's last position is 17.
        if (MainActivity.mLastPosition == 17) {
            menu.findItem(R.id.action_sc).setVisible(true);
        } else {
            menu.findItem(R.id.action_sc).setVisible(false);
        }

        menu.findItem(R.id.menu_search).setVisible(true);
        menu.findItem(R.id.menu_sort).setVisible(true);
        menu.findItem(R.id.action_settings).setVisible(false);
        // Language sort is hidden, because this list comes from a single module and only number
        // and title sorting are handled below.
        menu.findItem(R.id.menu_sort_lingua).setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                // Only marks the search as active for this instance; the item is still reported as
                // handled.
                procurActiva = true;
                break;
            case R.id.menu_sort_numero:
                // Sorts the current list and then replaces the fragment. The new instance reloads
                // from the database and sorts by hOrdem, so the stored value is what decides the
                // order shown.
                Collections.sort(hymns, Hymn.HymnIdComparator);
                hOrdem = 0;

                MainActivity.mFragment = new HymnListFragment().newInstance(modulo);
                MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
                break;
            case R.id.menu_sort_titulo:
                Collections.sort(hymns, Hymn.HymnTitleComparator);
                hOrdem = 1;

                MainActivity.mFragment = new HymnListFragment().newInstance(modulo);
                MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
                break;
        }
        return true;
    }

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence constraint, int start, int before,
                                  int count) {

            // A shorter text means characters were deleted, so the adapter is reset to the full
            // list before filtering. For example, going from "amor" to "amo" gives before 1 and
            // count 0, and "amo" is then filtered from all hymns rather than from the "amor"
            // results.
            if (count < before) { // a letra foi apagada
                // We're deleting char so we need to reset the adapter data
                adapter.resetData();
            }

            adapter.getFilter().filter(constraint.toString());

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
