/*
 * Drives the Bible search screen opened from the drawer on the bundled ASV. Setup keeps the
 * screen's root view in raiz, and every helper looks up views under it. pesquisar picks a scope,
 * types a word, presses search, waits until the results layout is visible, and binds each result
 * row through the RecyclerView adapter. Tests check scopes, highlighting, the empty and no-match
 * cases, and a search that finishes after the activity is recreated. The voltar button returns to
 * the form between searches.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.Ecra;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.BibliaInstalada;
import com.brivilor.bibliateca.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Bible search from the drawer (code 10) on the bundled ASV. */
@RunWith(RobolectricTestRunner.class)
public class PesquisarFragmentTest {

    private ActivityController<MainActivity> app;
    private MainActivity main;
    /**
     * Root view of the search screen. After the recreate test it still points at the old screen's
     * view.
     */
    private View raiz;

    @Before
    public void abrirPesquisa() {
        BibliaInstalada.instalar();
        new Prefs(RuntimeEnvironment.getApplication()).setBoolean("FIRST_LAUNCH", false);
        app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
        raiz = Ecra.abrir(main, R.id.nav_biblia_pesquisar).getView();
    }

    @Test
    public void wordInTheWholeBibleListsItsVersesHighlightedAndATapOpensTheVerse() throws Exception {
        List<View> linhas = pesquisar(R.id.na_bilia, "loved");

        // The count label uses the singular form for one hit.
        assertEquals("1 Resultado", texto(raiz, R.id.numero_res));
        assertEquals(1, linhas.size());
        assertEquals("John 3:16 - ASV", texto(linhas.get(0), R.id.referencia));
        TextView verso = linhas.get(0).findViewById(R.id.favorito);
        Spanned destaque = (Spanned) verso.getText();
        // The first TextAppearanceSpan must cover exactly the matched word inside the verse.
        TextAppearanceSpan span = destaque.getSpans(0, destaque.length(), TextAppearanceSpan.class)[0];
        assertEquals("loved", destaque.subSequence(destaque.getSpanStart(span), destaque.getSpanEnd(span)).toString());

        linhas.get(0).performClick();
        Fragment leitor = Ecra.mostrado(main);
        assertTrue(leitor instanceof BibliaFragment);
        // A result tap opens the reader with a 1-based book and a 0-based chapter and verse: John
        // 3:16 becomes 43, 2, 15.
        assertEquals(43, leitor.getArguments().getInt("livro"));
        assertEquals(2, leitor.getArguments().getInt("capitulo"));
        assertEquals(15, leitor.getArguments().getInt("versiculo"));
    }

    @Test
    public void testamentAndBookScopesKeepTheResultsInsideThem() throws Exception {
        // The New Testament scope may list only John and Romans, the bundled New Testament books
        // that contain the word.
        for (View linha : pesquisar(R.id.n_testa, "God")) {
            String ref = texto(linha, R.id.referencia);
            assertTrue(ref, ref.startsWith("John ") || ref.startsWith("Romans "));
        }
        raiz.findViewById(R.id.voltar).performClick();
        List<View> at = pesquisar(R.id.a_testa, "God");
        // The size check makes sure the loop below has rows to check, since an empty result would
        // pass it without testing anything.
        assertTrue(at.size() > 0);
        for (View linha : at) {
            String ref = texto(linha, R.id.referencia);
            assertTrue(ref, ref.startsWith("Genesis ") || ref.startsWith("Joshua ") || ref.startsWith("Psalms "));
        }
        raiz.findViewById(R.id.voltar).performClick();
        ((AppCompatSpinner) raiz.findViewById(R.id.livros)).setSelection(44); // Romans, the 45th book
        // Idling lets the spinner's selection reach the screen before the book scope is searched.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> livro = pesquisar(R.id.n_livro, "God");
        assertEquals(3, livro.size()); // Romans 8:28, 8:31, 8:39
        for (View linha : livro) {
            assertTrue(texto(linha, R.id.referencia).startsWith("Romans 8:"));
        }
    }

    @Test
    public void emptyFieldOrNoMatchSaysSo() throws Exception {
        raiz.findViewById(R.id.bt_pesquisar).performClick();
        // Searching with an empty field shows only a toast and starts no search.
        assertEquals("Digite uma palavra para pesquisar", ShadowToast.getTextOfLatestToast());

        assertEquals(0, pesquisar(R.id.na_bilia, "xyzzy").size());
        assertEquals(View.VISIBLE, raiz.findViewById(R.id.nenhum_favorito).getVisibility());
        // With no match, the count label is left empty and the empty message is shown.
        assertEquals("", texto(raiz, R.id.numero_res));

        // Only separators under "all words" in a part of the Bible: no word to match, yet the search ends with its list.
        raiz.findViewById(R.id.voltar).performClick();
        ((AppCompatSpinner) raiz.findViewById(R.id.metodo_pesquisa)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is asserted on the rows: the call passes once the results layout appears.
        pesquisar(R.id.n_testa, ", .");
    }

    @Test
    public void aSearchStillRunningWhenTheScreenIsRotatedEndsQuietly() {
        List<Runnable> buscas = new ArrayList<>();
        // The queued search runs only when the test calls it, after the recreate.
        ShadowPausedAsyncTask.overrideExecutor(buscas::add); // the search runs when the test says
        raiz.findViewById(R.id.na_bilia).performClick();
        ((EditText) raiz.findViewById(R.id.texto_pesquisa)).setText("loved");
        raiz.findViewById(R.id.bt_pesquisar).performClick();

        app.recreate(); // rotated: this screen is gone and a new one takes its place
        // The old screen's search finishes after the new activity exists. The new screen must
        // still show its search form.
        buscas.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        View novo = Ecra.mostrado(app.get(), PesquisarFragment.class).getView();
        assertEquals(View.VISIBLE, novo.findViewById(R.id.pesqlayout).getVisibility());
    }

    /** Picks the scope, searches the word with the button and returns the result rows. */
    private List<View> pesquisar(int ambito, String palavra) throws InterruptedException {
        raiz.findViewById(ambito).performClick();
        ((EditText) raiz.findViewById(R.id.texto_pesquisa)).setText(palavra);
        raiz.findViewById(R.id.bt_pesquisar).performClick();
        View resultados = raiz.findViewById(R.id.resultlayout);
        Ecra.esperar(() -> resultados.getVisibility() == View.VISIBLE);
        RecyclerView lista = raiz.findViewById(R.id.list_favoritos);
        RecyclerView.Adapter adapter = lista.getAdapter();
        List<View> linhas = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(lista, 0);
            adapter.bindViewHolder(holder, i);
            linhas.add(holder.itemView);
        }
        return linhas;
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
