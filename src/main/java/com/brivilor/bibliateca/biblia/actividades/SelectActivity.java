/*
 * Loads the module's books once into three parallel lists that the fragments read through the
 * activity. Each tab selection calls mostrar, which puts that tab's page in the container. The
 * pages call setBook, setChapter and setVerse, which update livro, capitulo and versiculo and move
 * on to the next tab, so the flow runs book, then chapter, then verse, and setVerse ends the
 * activity. The module database stays open from onCreate to onDestroy because mostrar queries it
 * for verse counts.
 */
package com.brivilor.bibliateca.biblia.actividades;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.database.ModuloDBAdapter;
import com.brivilor.bibliateca.biblia.fragmentos.AbstractSelectChapterVerseFragment;
import com.brivilor.bibliateca.biblia.fragmentos.SelectChapterFragment;
import com.brivilor.bibliateca.utils.DataActual;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Passage picker of the Bible reader: book, chapter and verse tabs over the module in "caminho".
 * Extras: position (0 book tab, 1 chapter tab), livro, capitulo (1-based), caminho. The chosen
 * verse is logged in texto_lido and returned (livro, capitulo, versiculo, 1-based) with RESULT_OK.
 */
public class SelectActivity extends AppCompatActivity {

    /**
     * Only versiculo starts at 1; livro and capitulo are set from the extras in onCreate. This
     * state lives in the activity, so it survives each fragment replacement.
     */
    private int livro, capitulo, versiculo = 1;
    /**
     * The three lists share one index per book row. idsLivros.indexOf(livro) turns a book id into
     * that index, so the book in the extras must be one of the loaded ids.
     */
    private final ArrayList<Integer> idsLivros = new ArrayList<>();
    private final ArrayList<String> nomesLivros = new ArrayList<>();
    private final ArrayList<Integer> capitulosLivros = new ArrayList<>();
    private ModuloDBAdapter dbm;
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        livro = getIntent().getIntExtra("livro", 1);
        capitulo = getIntent().getIntExtra("capitulo", 1);

        dbm = new ModuloDBAdapter(this, getIntent().getStringExtra("caminho"));
        dbm.open();
        Cursor livros = dbm.getLivros();
        while (!livros.isAfterLast()) {
            idsLivros.add(livros.getInt(0));
            nomesLivros.add(livros.getString(1));
            capitulosLivros.add(livros.getInt(2));
            livros.moveToNext();
        }
        livros.close();

        tabs = findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mostrar(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Only the tab whose index equals position is added selected. The listener registered
        // above receives that selection and calls mostrar, which puts up the first page.
        int position = getIntent().getIntExtra("position", 0);
        int[] titulos = {R.string.livro, R.string.capitulo, R.string.versiculo};
        for (int i = 0; i < titulos.length; i++) {
            tabs.addTab(tabs.newTab().setText(titulos[i]), i == position);
        }
    }

    /** Shows the books, the chapters of the chosen book or the verses of the chosen chapter. */
    private void mostrar(int tab) {
        // The title follows the current book and chapter and is refreshed on every tab change.
        setTitle(nomesLivros.get(idsLivros.indexOf(livro)) + " " + capitulo);
        Fragment pagina;
        if (tab == 0) {
            pagina = new SelectBookFragment();
        } else {
            pagina = tab == 1 ? new SelectChapterFragment() : new SelectVerseFragment();
            Bundle args = new Bundle();
            int total;
            if (tab == 1) {
                // The chapter count comes from the book row, while the verse count is the number
                // of rows in the chapter query.
                total = capitulosLivros.get(idsLivros.indexOf(livro));
            } else {
                Cursor versiculos = dbm.getModuloBibliaVersiculos(livro, capitulo);
                total = versiculos.getCount();
                versiculos.close();
            }
            args.putInt("total", total);
            // "actual" is the number the grid marks: the current chapter on tab 1 or the current
            // verse on tab 2.
            args.putInt("actual", tab == 1 ? capitulo : versiculo);
            pagina.setArguments(args);
        }
        // replace keeps a single page in the container at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, pagina).commit();
    }

    /**
     * Choosing a book resets the chapter to 1. Selecting tab 1 fires the listener, so mostrar
     * shows that book's chapters.
     */
    public void setBook(int livro) {
        this.livro = livro;
        capitulo = 1;
        tabs.selectTab(tabs.getTabAt(1));
    }

    public void setChapter(String result) {
        capitulo = Integer.parseInt(result);
        // A new chapter resets the verse to 1 before the verse tab is shown.
        versiculo = 1;
        tabs.selectTab(tabs.getTabAt(2));
    }

    public void setVerse(String result) {
        versiculo = Integer.parseInt(result);
        // A separate BibliasDBAdapter is opened and closed just for this insert; dbm stays open
        // until onDestroy.
        BibliasDBAdapter db = new BibliasDBAdapter(this);
        db.open();
        DataActual hoje = new DataActual();
        db.inserirTextoLido(livro, capitulo, versiculo, hoje.getDia(), hoje.getMes(), hoje.getAno());
        db.close();
        Intent resultado = new Intent();
        resultado.putExtra("livro", livro);
        resultado.putExtra("capitulo", capitulo);
        resultado.putExtra("versiculo", versiculo);
        setResult(RESULT_OK, resultado);
        finish();
    }

    @Override
    protected void onDestroy() {
        dbm.close();
        super.onDestroy();
    }

    /** Book list of the picker. */
    public static class SelectBookFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            SelectActivity act = (SelectActivity) requireActivity();
            ListView lista = (ListView) inflater.inflate(R.layout.fragment_select_book, container, false);
            lista.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_activated_1, act.nomesLivros));
            // The row index of the current book, which is checked and scrolled into view.
            int actual = act.idsLivros.indexOf(act.livro);
            lista.setItemChecked(actual, true);
            lista.setSelection(actual);
            // The tapped row index is mapped back to its book id before it is handed to setBook.
            lista.setOnItemClickListener((parent, view, pos, id) -> act.setBook(act.idsLivros.get(pos)));
            return lista;
        }
    }

    /** Verse numbers of the picker. */
    public static class SelectVerseFragment extends AbstractSelectChapterVerseFragment {
        @Override
        protected void onSelected(SelectActivity act, String result) {
            act.setVerse(result);
        }
    }
}
