/*
 * Shows the user's favourite hymns, loaded from a database cursor into a list, ordered by a saved
 * sort choice, and lets the user open, remove or share the chosen hymn. A tap on a list row stores
 * its index in the static posicaoHino, and every later action (dialog choices, action-mode items,
 * the view, remove and share buttons) reads the hymn at that index in hinos. Removing a favourite
 * or changing the sort order never edits the list in place. Instead it puts a fresh instance into
 * MainActivity's content frame, whose onCreateView reloads and re-sorts the list from the
 * database.
 */
package com.brivilor.bibliateca.hinario.fragmentos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.hinario.database.FavoritosArrayAdapter;
import com.brivilor.bibliateca.hinario.database.Hymn;
import com.brivilor.bibliateca.hinario.database.HymnsDataSource;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The database handle is opened in onCreateView and closed once rows are copied, then reopened in
 * onResume and closed in onPause, so dialog callbacks run while it is open.
 */
public class FragmentFavoritos extends Fragment{

    private HymnsDataSource db;
    /**
     * Backs the adapter in sorted order, so a list position and an index into this list always
     * name the same hymn.
     */
    private ArrayList<Hymn> hinos;
    private List<String> lista_ordens;
    private FavoritosArrayAdapter adapter;
    /**
     * Being static, the selected index is shared by every instance and survives replacing this
     * fragment; until a row is tapped it stays 0, so the buttons act on the first hymn.
     */
    public static int posicaoHino;
    private ListView lstHinos;
    private AppCompatImageButton partFavorito;
    AppCompatImageButton remFavorito;
    AppCompatImageButton verHinos;
    LinearLayout menuFavorito;
    RelativeLayout rLayout;


    private ActionMode actionMode = null;
    /**
     * Contextual action bar over the selected hymn, offering to open it or remove it from
     * favourites, both keyed by posicaoHino.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.action_mode_favoritos, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the action mode the menu itself was not changed; only the
            // title is refreshed to the selected hymn.
            actionMode.setTitle(hinos.get(posicaoHino).getTitle());
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.menu_mode_ver:
                    // newInstance is an instance method, so a throwaway fragment is built just to
                    // call it with the selected position.
                    MainActivity.mFragment = new FragmentHinosFavoritos().newInstance(posicaoHino);
                    MainActivity.fragmentManager.beginTransaction().replace(
                            R.id.content_frame, MainActivity.mFragment).commit();
                    MainActivity.mLastPosition = 9;
                    return true;

                case R.id.menu_mode_apagar:
                    AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                    b.setMessage("Remover " + hinos.get(
                            posicaoHino).getTitle() + " dos favoritos?");
                    b.setPositiveButton("Sim",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                            // The row is found by hymn title plus the table that getTabela derives
                            // from the hymn's language; the boolean result only chooses which
                            // snackbar text is shown.
                            if (db.removerFavorito(hinos.get(posicaoHino).getTitle(), getTabela(hinos.get(posicaoHino).getLingua()))) {
                                Util.showSnackBarMessage(
                                        getView(),
                                        hinos.get(posicaoHino).getTitle()
                                                + " "
                                                + getString(R.string.rem_favoritos)
                                );
                            } else {
                                Util.showSnackBarMessage(
                                        getView(), "Não foi possível remover "
                                                + hinos.get(posicaoHino).getTitle()
                                                + " dos Favoritos!"
                                );
                            }
                            // Replacing the fragment with a new one re-runs onCreateView, which
                            // reloads the list so the removed hymn disappears.
                            MainActivity.mFragment = new FragmentFavoritos().newInstance();
                            MainActivity.fragmentManager
                                    .beginTransaction()
                                    .replace(R.id.content_frame, MainActivity.mFragment)
                                    .commit();
                        }
                    });
                    b.setNegativeButton("Cancelar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    b.create().show();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Clearing the field lets onPause skip finishing a mode that has already ended.
            FragmentFavoritos.this.actionMode = null;
        }
    };

    /**
     * Returns a new fragment with an empty argument Bundle; nothing in this class reads those
     * arguments.
     */
    public FragmentFavoritos newInstance() {
        FragmentFavoritos fragmentFavoritos = new FragmentFavoritos();
        Bundle args = new Bundle();
        fragmentFavoritos.setArguments(args);
        return fragmentFavoritos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favoritos, container, false);
        verHinos = rootView.findViewById(R.id.ib_ver_favorito);
        remFavorito = rootView.findViewById(R.id.ib_rem_favorito);
        partFavorito = rootView.findViewById(R.id.ib_part_favorito);
        menuFavorito = rootView.findViewById(R.id.menu_favorito);
        rLayout = rootView.findViewById(R.id.r_layout);
        lstHinos = rootView.findViewById(R.id.hinos_lista);
        // The data source is opened here only to read favourites and closed again below; onResume
        // reopens it for later actions.
        db = new HymnsDataSource(getActivity());
        db.open();
        hinos = new ArrayList<>();
        // Columns are read by position: 0 id, 1 title, 2 lyrics, 3 favourite flag, 4 language, so
        // the query's column order must stay the same.
        Cursor mCursor = db.getFavoritos();
        TextView txtfavoritos = rootView.findViewById(R.id.nenhum_favorito);
        // Rows are copied while the cursor yields them; the "no favourites" text is shown only
        // when the count is zero.
        if (mCursor.getCount() > 0) {
            txtfavoritos.setVisibility(View.GONE);
            do {
                Hymn hino = new Hymn();
                hino.setId(mCursor.getLong(0));
                hino.setTitle(mCursor.getString(1));
                hino.setLiricas(mCursor.getString(2));
                hino.setFavorito(mCursor.getInt(3));
                hino.setLingua(mCursor.getString(4));
                hinos.add(hino);
            } while (mCursor.moveToNext());
        } else {
            txtfavoritos.setVisibility(View.VISIBLE);
        }
        // After closing, hinos holds its own Hymn objects, so the list does not depend on the
        // cursor.
        mCursor.close();
        db.close();

        SharedPreferences mSharedPreferences = getActivity().getPreferences(
                Context.MODE_PRIVATE
        );
        // The saved ORDEM_HINOS picks the comparator: 0 (also the default when unset) sorts by id,
        // 1 by title, 2 by language; any other value such as 3 leaves cursor order.
        if (mSharedPreferences.getInt("ORDEM_HINOS", 0) == 0) {
            Collections.sort(hinos, Hymn.HymnIdComparator);
        } else if (mSharedPreferences.getInt("ORDEM_HINOS", 0) == 1) {
            Collections.sort(hinos, Hymn.HymnTitleComparator);
        } else if (mSharedPreferences.getInt("ORDEM_HINOS", 0) == 2) {
            Collections.sort(hinos, Hymn.HymnLinguaComparator);
        }
        // The adapter is built after sorting so the displayed rows match hinos, which posicaoHino
        // indexes.
        adapter = new FavoritosArrayAdapter(getActivity(), hinos);
        lstHinos.setAdapter(adapter);
        lstHinos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int posicao, long id) {

                // The tap position is stored before the dialog opens because the nested callbacks
                // read the field, not the parameter.
                posicaoHino = posicao;

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Option 0 opens the hymn and option 1 asks to remove it; any other index from the
                // string array does nothing.
                builder.setItems(getResources().getStringArray(R.array.opcao_hino), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            MainActivity.mFragment = new FragmentHinosFavoritos().newInstance(posicaoHino);

                            MainActivity.fragmentManager.beginTransaction()
                                    .replace(
                                            R.id.content_frame, MainActivity.mFragment)
                                    .commit();
                            MainActivity.mLastPosition = 9;
                        } else if (i == 1) {
                            AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                            b.setMessage("Remover " + hinos.get(posicaoHino).getTitle() + " dos favoritos?");
                            b.setPositiveButton("Sim",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Same removal path as the action mode: title plus the
                                            // table derived from language, then a reload.
                                            if (db.removerFavorito(hinos.get(posicaoHino).getTitle(), getTabela(hinos.get(posicaoHino).getLingua()))) {
                                                Util.showSnackBarMessage(
                                                        getView(),
                                                        hinos.get(posicaoHino).getTitle()
                                                                + " "
                                                                + getString(R.string.rem_favoritos)
                                                );
                                            } else {
                                                Util.showSnackBarMessage(
                                                        getView(), "Não foi possível remover "
                                                                + hinos.get(posicaoHino).getTitle()
                                                                + " dos Favoritos!"
                                                );
                                            }
                                            MainActivity.mFragment = new FragmentFavoritos().newInstance();
                                            MainActivity.fragmentManager
                                                    .beginTransaction()
                                                    .replace(R.id.content_frame, MainActivity.mFragment)
                                                    .commit();
                                        }
                                    });
                            b.setNegativeButton("Cancelar",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            b.create().show();
                        }
                    }
                });
                builder.create().show();
            }
        });
        // Opens whatever hymn posicaoHino last pointed at and records 9 in
        // MainActivity.mLastPosition.
        verHinos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (posicaoHino >= hinos.size()) return;
                MainActivity.mFragment = new FragmentHinosFavoritos().newInstance(posicaoHino);
                MainActivity.fragmentManager.beginTransaction().replace(
                        R.id.content_frame, MainActivity.mFragment)
                        .commit();
                MainActivity.mLastPosition = 9;
            }
        });
        // Asks for confirmation, then goes through apagarFavorito, which uses updateFavorito
        // rather than removerFavorito; the result picks the snackbar text, and the list reloads
        // either way.
        remFavorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (posicaoHino >= hinos.size()) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Remover " + hinos.get(posicaoHino).getTitle() + " dos favoritos?");
                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (apagarFavorito(hinos.get(posicaoHino))) {
                            Util.showSnackBarMessage(getView(), hinos.get(posicaoHino).getTitle() + " " + getString(R.string.ad_favoritos));
                        } else {
                            Util.showSnackBarMessage(getView(),hinos.get(posicaoHino).getTitle() + " " + getString(R.string.rem_favoritos));
                        }
                        MainActivity.mFragment = new FragmentFavoritos().newInstance();
                        MainActivity.fragmentManager.beginTransaction().replace(R.id.content_frame, MainActivity.mFragment).commit();
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.create().show();

            }
        });
        // Shares the hymn at posicaoHino as plain text through the system chooser.
        partFavorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                partilharHino();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so the host calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The shared main menu is reused; search and settings are always hidden here and sort
        // shows only when there are favourites to sort.
        inflater.inflate(R.menu.main, menu);
        menu.findItem(R.id.action_sc).setVisible(false);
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
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each sort item saves its ORDEM_HINOS value (0 number, 1 title, 2 language) and then
        // replaces the fragment, so the new instance reads the saved value when it builds its
        // list.
        switch (item.getItemId()) {
            case R.id.menu_sort_numero:
                SharedPreferences.Editor mEditorNH = getActivity().getPreferences(
                        Context.MODE_PRIVATE
                ).edit();
                mEditorNH.putInt("ORDEM_HINOS", 0);
                // commit returns only after the value is written, so it is stored before the
                // replacement runs.
                mEditorNH.commit();
                MainActivity.mFragment = new FragmentFavoritos().newInstance();
                MainActivity.fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, MainActivity.mFragment)
                        .commit();
                break;
            case R.id.menu_sort_titulo:
                SharedPreferences.Editor mEditorTH = getActivity().getPreferences(
                        Context.MODE_PRIVATE
                ).edit();
                mEditorTH.putInt("ORDEM_HINOS", 1);
                mEditorTH.commit();
                MainActivity.mFragment = new FragmentFavoritos().newInstance();
                MainActivity.fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, MainActivity.mFragment)
                        .commit();
                break;
            case R.id.menu_sort_lingua:
                SharedPreferences.Editor mEditorLH = getActivity().getPreferences(
                        Context.MODE_PRIVATE
                ).edit();
                mEditorLH.putInt("ORDEM_HINOS", 2);
                mEditorLH.commit();
                MainActivity.mFragment = new FragmentFavoritos().newInstance();
                MainActivity.fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, MainActivity.mFragment)
                        .commit();
                break;
        }
        // Returns true for every item, so selections this switch does not handle are also reported
        // as consumed.
        return true;
    }

    @Override
    public void onPause() {
        // Ends any open action mode so it does not outlive the screen, then closes the data source
        // opened in onResume.
        if (actionMode != null)
            actionMode.finish();
        db.close();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Opened before super.onResume so the handle is ready when the list's callbacks fire.
        db.open();
        super.onResume();
    }

    public boolean apagarFavorito(Hymn hino) {
        // Forwards the hymn's title and its language's table to updateFavorito and returns that
        // call's result unchanged.
        return db.updateFavorito(hino.getTitle(), getTabela(hino.getLingua()));
    }

    private void partilharHino() {
        if (posicaoHino >= hinos.size()) return;
        Intent in = new Intent(Intent.ACTION_SEND);
        in.setType("text/plain");
        // Builds the shared text; for example, id 12 in "Cantor Cristão" begins "Hino nº 12 »
        // Cantor Cristão", then the title, a blank line, the lyrics and the app name as source.
        // The long id is cast to int before printing.
        in.putExtra(Intent.EXTRA_TEXT, "Hino nº "
                + (int) hinos.get(posicaoHino).getId() + " » "
                + hinos.get(posicaoHino).getLingua()
                + "\n" + hinos.get(posicaoHino).getTitle()
                + "\n\n" + hinos.get(posicaoHino).getLiricas()
                + "\n\nFonte: " + getString(R.string.app_name));
        startActivity(in);
    }

    /**
     * Shows the favourite popup menu anchored to v; its listener returns false, so item clicks are
     * reported as not handled.
     */
    public void showMenu(View v) {
        PopupMenu pMenu = new PopupMenu(getContext(), v);
        pMenu.inflate(R.menu.menu_favorito);
        pMenu.setGravity(Gravity.START);
        pMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                return false;
            }
        });
        pMenu.show();
    }

    // Maps a hymnal name to its database table.
    public static String getTabela(String hinario) {
        // Matching is exact and case-sensitive; for example, "Harpa Cristã" gives "hc", an
        // unlisted name gives null, and a null name throws NullPointerException, as any switch on
        // a String does.
        switch (hinario) {
            case "HU Cokwe":
                return "hinos_ck";
            case "HU Nganguela":
                return "hinos_ng";
            case "HU Português":
                return "hinos_pt";
            case "Viver Adorando":
                return "hinos_va";
            case "Hinário Umbundu":
                return "humbundu";
            case "Hinário Adventista":
                return "adv";
            case "Hinário Metodista":
                return "hm";
            case "Hinário Adventista Cokwe":
                return "advc";
            case "Cantor Cristão":
                return "cc";
            case "Harpa Cristã":
                return "hc";
        }
        return null;
    }

    /**
     * Row listener that toggles the menuFavorito bar and marks the tapped row in dark grey,
     * remembering that row so the next tap can clear it.
     */
    private class ItemHighlighterListener implements AdapterView.OnItemClickListener {

        /**
         * Holds the last highlighted row so its background can be reset to transparent.
         */
        private View lastSelectedView = null;

        public void clearSelection() {
            if (lastSelectedView != null) {
                lastSelectedView
                        .setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The previous highlight is always cleared first, so at most one row stays grey.
            clearSelection();
            // A tap while the bar is visible only hides it and returns, keeping posicaoHino and
            // leaving no row highlighted; the next tap shows the bar and selects the new row.
            if (menuFavorito.getVisibility() == View.VISIBLE) {
                menuFavorito.setVisibility(View.GONE);
                return;
            } else {
                menuFavorito.setVisibility(View.VISIBLE);
            }
            posicaoHino = position;

            this.lastSelectedView = view;

            // The grey comes from the tapped view's own context, while clearSelection uses the
            // fragment's resources.
            view.setBackgroundColor(view.getContext().getResources()
                    .getColor(android.R.color.darker_gray));
        }
    }
}
