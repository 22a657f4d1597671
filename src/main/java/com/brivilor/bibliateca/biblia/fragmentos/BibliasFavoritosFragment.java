/*
 * Lists the user's favourite verses with their text. Book, chapter and verse numbers come from
 * BibliasDBAdapter.getFavoritos, and the book name and verse text from a Bible module database.
 * The module path comes from the "caminho" argument, falling back to ACF.db in the biblia folder
 * of the app's external files directory. The version index comes from the "VERSAO_BIBLIA"
 * argument, default 0. All rows are read and both databases closed within onCreateView, so the
 * list stays fixed until the view is created again.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.FavoritoAdapterNew;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.favorito.Favorito;

import java.util.ArrayList;

public class BibliasFavoritosFragment extends Fragment {

    TextView nFavorito;
    RecyclerView listF;
    private BibliasDBAdapter db;
    private ProgressDialog mProgressDialog = null;
    FloatingActionButton fab;
    Button remFav;
    String caminhoFicheiro;
    int idVersao;
    private ArrayList<Favorito> llf;

    public static int posicaoVerso;

    public BibliasFavoritosFragment newInstance() {

        BibliasFavoritosFragment fragment = new BibliasFavoritosFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.biblia_fragment_favoritos, container, false);

        /*
         * Relaciona os componentes da view com componentes de
         * manipulação dentro do fragment.
         */
        listF = view.findViewById(R.id.list_favoritos);
        nFavorito = view.findViewById(R.id.nenhum_favorito);

        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.favoritos));

        // Only the "Escuro" theme changes anything here, by recolouring the empty message;
        // "Padrão", "Rosa" and any other value leave it unchanged.
        String modo_noite = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("app_tema", "Padr\u00e3o");

        switch (modo_noite) {
            case "Padr\u00e3o":
                break;
            case "Rosa":
                break;
            case "Escuro":
                nFavorito.setTextColor(getResources().getColor(R.color.texto_modo_escuro));
                break;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);

        listF.setLayoutManager(layoutManager);

        llf = new ArrayList<>();
        db = new BibliasDBAdapter(getContext());
        db.open();

        // getArguments() must be non-null; newInstance supplies an empty bundle, in which case
        // both defaults apply.
        String caminho = getArguments().getString("caminho", getContext().getExternalFilesDir(null) + "/biblia/ACF.db");
        ModuloDBAdapter mdb = new ModuloDBAdapter(requireContext(), caminho);
        mdb.open();

        idVersao = getArguments().getInt("VERSAO_BIBLIA", 0);

        Cursor cursor = db.getFavoritos();
        if (cursor.getCount() > 0) {
            nFavorito.setVisibility(View.GONE);
            listF.setVisibility(View.VISIBLE);
            do {
                Favorito m = new Favorito();

                // c gives the book name in column 2 and cTexto the verse text in column 0; each is
                // read at its current row and closed right after.
                Cursor c = mdb.getLivro(cursor.getInt(0));

                Cursor cTexto = mdb.getModuloBibliaVersiculo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2));

                // E.g. book name "Name", chapter 3 and verse 16 give the reference "Name 3:16".
                m.setReferencia(c.getString(2) + " " + cursor.getString(1) + ":" + cursor.getString(2));
                m.setTexto(cTexto.getString(0));
                c.close();
                cTexto.close();
                // Each item stores the argument's version index, the same for every row.
                m.setVersao(idVersao);
                m.setLivro(cursor.getInt(0));
                m.setCapitulo(cursor.getInt(1));
                m.setVersiculo(cursor.getInt(2));

                llf.add(m);

            } while (cursor.moveToNext());
        } else {
            nFavorito.setVisibility(View.VISIBLE);
            listF.setVisibility(View.GONE);
        }

        // Both adapters are closed once the favourites have been read.
        cursor.close();
        mdb.close();
        db.close();

        // The adapter is built even when llf is empty, while the empty message is already visible.
        FavoritoAdapterNew adapterFavo = new FavoritoAdapterNew(llf, getContext());

        listF.setAdapter(adapterFavo);

        return view;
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
