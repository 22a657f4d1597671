/*
 * Lists the user's verse notes from BibliasDBAdapter.getAnotacoes and names each book through the
 * Bible module chosen by the saved "VERSAO_BIBLIA" index. onCreateView opens the notes database
 * and picks a module file among those Util.getModulosDir returns. It then calls inicializarLista,
 * which builds Anotacao items, installs AnotacaoAdapterNew and scrolls to the saved position. With
 * no modules installed it shows the empty message and stops before any list is built. onPause
 * closes the notes database and onResume opens it again.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.anotacao.Anotacao;
import com.brivilor.bibliateca.biblia.database.AnotacaoAdapterNew;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.dicionario.TermoDicionario;
import com.brivilor.bibliateca.utils.Prefs;
import com.brivilor.bibliateca.utils.Util;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class AnotacoesFragment extends Fragment {
    private TextView semRes;
    BibliasDBAdapter db;
    public ArrayList<Anotacao> listaResultados;
    RecyclerView listview;
    TextView nFavorito;
    EditText textoPesq;
    WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<>();
    AnotacaoAdapterNew adapter;
    private static final String TEXTO_PERQUISA = "txt_pesquisa";
    ImageButton pesquisar;
    private ArrayList<TermoDicionario> todasPalavras;
    private ArrayList<Modulo> biblias;
    private Prefs prefs;
    String[] descricao;
    private int posicaoAnotacao;
    SharedPreferences minhasPref;
    private int liv;
    private int cap;
    private int ver;
    private ProgressDialog mProgressDialog = null;

    ModuloDBAdapter mdb;
    private String caminho;

    public AnotacoesFragment newInstance() {

        AnotacoesFragment fragment = new AnotacoesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.biblia_fragment_anotacao, container, false);

        nFavorito = view.findViewById(R.id.nenhum_favorito);
        listview = view.findViewById(R.id.list_favoritos);
        // Must come after nFavorito is looked up, since it sets that view's text colour in night
        // mode.
        definirPrefs();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);

        listview.setLayoutManager(layoutManager);

        prefs = new Prefs(requireContext());

        final int versaoBiblia;

        // Keeps the soft keyboard hidden when the notes screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        db = new BibliasDBAdapter(getContext());
        db.open();

        /*
         * Cria um array para os modulos da Bíblia.
         */
        biblias = new Util().getModulosDir(requireContext());

        // Without a module there is nothing to read book names from, so mdb and caminho stay unset
        // and inicializarLista is not reached.
        if (biblias.isEmpty()) {
            nFavorito.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            return view;
        }

        int versaoSalva = prefs.getInt("VERSAO_BIBLIA", 0);

        // A saved index past the end of the module list is reset to 0 and written back, e.g. with
        // 2 modules a saved 3 becomes 0.
        if (versaoSalva >= biblias.size()) {
            prefs.setInt("VERSAO_BIBLIA", 0);
            versaoBiblia = 0;
        } else {
            versaoBiblia = versaoSalva;
        }

        // The chosen module's file path feeds both mdb here and AnotacaoAdapterNew later.
        caminho = biblias.get(versaoBiblia).getCaminhoFicheiro();
        mdb = new ModuloDBAdapter(getContext(), caminho);

        inicializarLista();

        return view;
    }

    @Override
    public void onPause() {
        db.close();
        super.onPause();
    }

    @Override
    public void onResume() {
        db.open();
        super.onResume();
    }

    public void inicializarLista() {
        mdb.open();

        Cursor cursor = db.getAnotacoes();

        listaResultados = new ArrayList<>();
        // The notes database is closed only when notes exist; the module database is closed either way.
        if (cursor.getCount() > 0) {
            do {
                Anotacao m = new Anotacao();
                // Column 0 of the note row is the book number used to fetch the book record, whose
                // column 2 is read at the cursor's current row as getLivro returns it.
                Cursor curAnotacao = mdb.getLivro(cursor.getInt(0));

                // Builds the reference from book name, chapter and verse, e.g. "Name", 3 and 16
                // give "Name 3:16"; columns 3 and 4 hold the date and the note text.
                m.setReferencia(curAnotacao.getString(2) + " " + cursor.getString(1) + ":" + cursor.getString(2));
                // Every note gets the version held in MainActivity's static versaoB, not the
                // module index chosen in onCreateView.
                m.setVersao(MainActivity.versaoB);
                m.setLivro(cursor.getInt(0));
                m.setCapitulo(cursor.getInt(1));
                m.setVersiculo(cursor.getInt(2));
                m.setTexto(cursor.getString(4));
                m.setData(cursor.getString(3));
                m.setNomeLivro(curAnotacao.getString(2));
                curAnotacao.close();

                listaResultados.add(m);

            } while (cursor.moveToNext());
            db.close();
            nFavorito.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else {
            nFavorito.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
        cursor.close();
        mdb.close();
        listview.getAdapter();

        // An adapter is installed even for an empty list, so the RecyclerView has one after every
        // call.
        adapter = new AnotacaoAdapterNew(listaResultados, getContext(), caminho);
        listview.setAdapter(adapter);

        minhasPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        // The scroll position is read from the activity's private preferences with 0 as the
        // default; this class only reads it.
        posicaoAnotacao = minhasPref.getInt("pos_anotacao", 0);

        listview.getLayoutManager().scrollToPosition(posicaoAnotacao);

    }

    public void definirPrefs() {
        SharedPreferences minhasPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean modo_noite = minhasPref.getBoolean("modo_noite", false);

        if (modo_noite) {
            nFavorito.setTextColor(getContext().getResources().getColor(R.color.texto_modo_escuro));
        }
    }

}
