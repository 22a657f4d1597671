/*
 * Collects the hymns marked as favorite in every installed hymnal module into one list. It sorts
 * that list by the code saved under "ORDEM_HINOS" in the activity's preferences and shows an
 * empty-state view when nothing is found. Tapping a row stores its position in the static
 * posicaoHino and offers to open the hymn or remove it from favorites. Removing a favorite or
 * choosing a sort order never edits the list in place; it swaps a fresh instance of this fragment
 * into MainActivity's content frame, whose onCreateView reloads and resorts everything. The
 * options menu is enabled only after the view exists, so its callbacks can rely on the hymn list.
 */
package com.brivilor.bibliateca.hinario.hymnal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.hinario.database.FavoritosArrayAdapter;
import com.brivilor.bibliateca.hinario.database.Hymn;
import com.brivilor.bibliateca.hinario.fragmentos.FragmentHinosFavoritos;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoritesFragment extends Fragment {

    private ArrayList<Hymn> hinos; // List of Songs
    /**
     * Index of the last tapped row in the sorted list below, read by the dialog callbacks and the
     * view button. Being static, it outlives this instance and keeps its value until another row
     * is tapped.
     */
    public static int posicaoHino;
    private List<String> lista_ordens;
    AppCompatImageButton verHinos, remFavorito;
    private AppCompatImageButton partFavorito;
    LinearLayout menuFavorito;

    ModuloDBAdapter db;
    ArrayList<Modulo> items;
    private FavoritosArrayAdapter adapter;
    RelativeLayout rLayout;

    private ListView lstHinos;

    public FavoritesFragment newInstance() {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FavoritesFragment() {

    }

    private ActionMode actionMode = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_favoritos, container, false);
        verHinos = rootView.findViewById(R.id.ib_ver_favorito);
        remFavorito = rootView.findViewById(R.id.ib_rem_favorito);
        partFavorito = rootView.findViewById(R.id.ib_part_favorito);

        menuFavorito = rootView.findViewById(R.id.menu_favorito);
        rLayout = rootView.findViewById(R.id.r_layout);

        lstHinos = rootView.findViewById(R.id.hinos_lista);
        hinos = new ArrayList<>();


        items = new Util().getHymnalModules(getContext());
        // Each module is its own database file: it is opened, its favorites appended, and closed
        // before the next one, so the combined list stays in module order until the sort below.
        for (Modulo modulo : items) {
            // Instancia a db
            db = new ModuloDBAdapter(requireContext(), modulo.getCaminhoFicheiro(), HymnFragment.MODE_READWRITE);// Obtem acesso à BD
            // Abre a BD
            db.open();
            hinos.addAll(db.getFavoritos());
            db.close();
        }

        // The empty-state view is toggled from the loaded list; the options menu applies the same
        // emptiness test to decide whether sorting is offered.
        if (!hinos.isEmpty()) {
            rootView.findViewById(R.id.nenhum_favorito).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.nenhum_favorito).setVisibility(View.VISIBLE);
        }

        // Code 0 sorts by hymn number, 1 by title and 2 by language, and any other stored value
        // leaves the list in module-load order. A missing key reads as 0, so number order is the
        // default.
        SharedPreferences settings = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Get data back from shared preferences
        if (settings.getInt("ORDEM_HINOS", 0) == 0) {
            Collections.sort(hinos, Hymn.HymnIdComparator);
        } else if (settings.getInt("ORDEM_HINOS", 0) == 1) {
            Collections.sort(hinos, Hymn.HymnTitleComparator);
        } else if (settings.getInt("ORDEM_HINOS", 0) == 2) {
            Collections.sort(hinos, Hymn.HymnLinguaComparator);
        }

        // The adapter receives this same list, so the positions it reports index straight into
        // hinos.
        adapter = new FavoritosArrayAdapter(getActivity(), hinos);

        lstHinos.setAdapter(adapter);

        lstHinos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, final View v, final int position,
                                    long l) {
                // Kept in a field because the nested dialog listeners and the verHinos button read
                // it later, after this callback has returned.
                posicaoHino = position;

                AlertDialog.Builder escHino = new AlertDialog.Builder(getContext());
                escHino.setItems(getResources().getStringArray(R.array.opcao_hino), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index in R.array.opcao_hino: 0 opens the hymn and 1 asks to
                        // remove it; any other entry does nothing here.
                        if (which == 0) {
                            // The hymn screen receives the position in this sorted list, and
                            // mLastPosition 9 tags the current screen for MainActivity.
                            MainActivity.mFragment = new FavoriteHymnFragment().newInstance(posicaoHino);
                            MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
                            MainActivity.mLastPosition = 9;
                        } else if (which == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setMessage(getString(R.string.remove_hymn_favorite, hinos.get(posicaoHino).getTitle()));
                            builder.setPositiveButton(getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Instancia a db
                                            db = new ModuloDBAdapter(requireContext(), hinos.get(posicaoHino).getFilePath(), HymnFragment.MODE_READWRITE);// Obtem acesso à BD
                                            // Abre a BD
                                            db.open();
                                            // The database was opened from the chosen hymn's own
                                            // file path, so the removal goes to the hymnal it came
                                            // from. The row is identified by its title, not its
                                            // position, and the result only chooses which snackbar
                                            // message is shown.
                                            if (db.removerFavorito(hinos.get(posicaoHino).getTitle())) {
                                                Util.showSnackBarMessage(getView(), hinos.get(posicaoHino).getTitle() + " " + getString(R.string.rem_favoritos));
                                            } else {
                                                Util.showSnackBarMessage(getView(), getString(R.string.error_remove_hymn_favorite, hinos.get(posicaoHino).getTitle()));
                                            }
                                            // Closed whether or not the removal succeeded, before
                                            // the screen is rebuilt.
                                            db.close();

                                            // Replaces this fragment with a new one so the
                                            // favorites are read again from every module; the
                                            // current list and adapter are left as they are.
                                            MainActivity.mFragment = new FavoritesFragment().newInstance();
                                            MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
                                        }
                                    });
                            builder.setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        // Cancel only dismisses the dialog.
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                });
                escHino.create().show();
            }
        });

        verHinos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens FragmentHinosFavoritos at posicaoHino; before any row has been tapped this
                // holds whatever static value is left, 0 at first.
                MainActivity.mFragment = new FragmentHinosFavoritos().newInstance(posicaoHino);
                MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
                MainActivity.mLastPosition = 9;
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here, after onCreateView, so onCreateOptionsMenu only runs once hinos has been
        // loaded.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
        menu.findItem(R.id.action_sc).setVisible(false);
        // Search and settings are hidden in both branches; only the sort submenu depends on
        // whether any favorite exists.
        if (hinos.isEmpty()) {
            menu.findItem(R.id.menu_search).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.action_settings).setVisible(false);
        } else {
            menu.findItem(R.id.menu_search).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(true);
            menu.findItem(R.id.action_settings).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each sort choice stores its code under "ORDEM_HINOS" with commit and then rebuilds the
        // fragment, whose onCreateView reads the code back. For example, choosing title stores 1,
        // and the new list is sorted with HymnTitleComparator. The value stays in the activity's
        // private preferences, so the order also holds on later visits.
        switch (item.getItemId()) {
            case R.id.menu_sort_lingua:
                SharedPreferences settings2 = getActivity().getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings2.edit();
                editor2.putInt("ORDEM_HINOS", 2);
                editor2.commit();

                MainActivity.mFragment = new FavoritesFragment().newInstance();
                MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
                break;
            case R.id.menu_sort_titulo:
                SharedPreferences settings3 = getActivity().getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings3.edit();
                editor3.putInt("ORDEM_HINOS", 1);
                editor3.commit();

                MainActivity.mFragment = new FavoritesFragment().newInstance();
                MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
                break;
            case R.id.menu_sort_numero:
                SharedPreferences settings = getActivity().getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("ORDEM_HINOS", 0);
                editor.commit();

                MainActivity.mFragment = new FavoritesFragment().newInstance();
                MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
                break;
        }
        // True is returned for every item, including ones not handled above.
        return true;
    }

    @Override
    public void onPause() {
        // Finishes an open action mode so it does not stay on screen after the fragment is paused.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
