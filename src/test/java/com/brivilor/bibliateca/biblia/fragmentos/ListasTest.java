/*
 * Covers reference lists reached from the drawer and from installed modules, and the
 * PalavraFragment pager each one opens. Setup installs the Bible and one dictionary module, then
 * starts MainActivity past the first-launch flow and the ad dialog. The tests type in the search
 * field, press the search button, wait on the list through Ecra.esperar, tap an entry and check
 * the page the pager shows. One test holds back the background search with ShadowPausedAsyncTask
 * so the activity can pause first. The termos and termoDaPagina helpers read list terms and pager
 * pages.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.Ecra;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.app.utils.BibliaTecaManager;
import com.brivilor.bibliateca.biblia.BibliaInstalada;
import com.brivilor.bibliateca.biblia.database.PalavrasAdapter;
import com.brivilor.bibliateca.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reference lists of the drawer and of installed modules, and their entries in PalavraFragment. */
@RunWith(RobolectricTestRunner.class)
public class ListasTest {

    /**
     * Kept so a test can pause and resume the activity around a held search.
     */
    private ActivityController<MainActivity> app;
    private MainActivity main;

    @Before
    public void abrirApp() throws Exception {
        BibliaInstalada.instalar();
        // One dictionary module, as the catalogue installs it.
        BibliaInstalada.instalarModulo("dicionario/DicionarioBiblico.db");
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        prefs.setBoolean("FIRST_LAUNCH", false);
        prefs.setLong("lastAdTime", System.currentTimeMillis()); // no ad consent dialog before the screen
        app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
    }

    @Test
    public void drawerListFiltersSearchesAndShowsTheTappedEntryAmongItsNeighbours() throws Exception {
        View lista = Ecra.abrir(main, R.id.nav_biblia_dicionario_evangelho, DicEvangelhosFragment.class).getView();
        ListView termos = lista.findViewById(R.id.contents_list);
        EditText texto = lista.findViewById(R.id.texto_pesquisa);
        TextView semRes = lista.findViewById(R.id.nao_res);
        // Before any text is typed, the list shows all three terms.
        assertEquals(Arrays.asList("Nicodemos", "Novo nascimento", "Reino de Deus"), termos(termos));

        texto.setText("NASC"); // live filter: the term contains the text, in any case
        // The filter updates the list later, so the test waits for it instead of reading it at
        // once.
        Ecra.esperar(() -> termos.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Novo nascimento"), termos(termos));

        texto.setText("Reino"); // a new text searches every term again, not only the last hits
        Ecra.esperar(() -> termos(termos).equals(Arrays.asList("Reino de Deus")));

        // A term that matches nothing, searched with the button, shows the message and empties the
        // list.
        texto.setText("Xyz");
        lista.findViewById(R.id.bt_conjugar).performClick();
        Ecra.esperar(() -> semRes.getVisibility() == View.VISIBLE);
        assertEquals("Sem resultados para \"Xyz\"!", semRes.getText().toString());
        assertEquals(0, termos.getAdapter().getCount());

        texto.setText("Re"); // the search button: terms starting with the text
        lista.findViewById(R.id.bt_conjugar).performClick();
        // A search that finds hits must hide the earlier no-results message again.
        Ecra.esperar(() -> semRes.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Reino de Deus"), termos(termos));

        // The single hit is tapped at list position 0. The pager holds all three terms, with the
        // tapped one at its place in the full list, index 2.
        termos.performItemClick(null, 0, 0);
        ViewPager paginas = Ecra.mostrado(main, PalavraFragment.class).getView().findViewById(R.id.my_pager);
        assertEquals("Dicionário dos Evangelhos", main.getSupportActionBar().getTitle().toString());
        assertEquals(3, paginas.getAdapter().getCount());
        assertEquals(2, paginas.getCurrentItem());
        assertEquals("Reino de Deus", termoDaPagina(paginas, 2));
    }

    @Test
    public void installedDictionaryListsItsEntriesAndATapShowsTheEntryOfThatModule() {
        // A module kind with no folder yet (books) lists nothing.
        ListView livros = Ecra.abrir(main, R.id.nav_livros, ModulosFragment.class).getView().findViewById(R.id.lista_modulos);
        assertEquals(0, livros.getAdapter().getCount());

        // Exactly one module is listed, the dictionary installed in setup.
        ListView modulos = Ecra.abrir(main, R.id.nav_dicionarios, ModulosFragment.class).getView().findViewById(R.id.lista_modulos);
        assertEquals(1, modulos.getAdapter().getCount());
        modulos.performItemClick(null, 0, 0);

        ListView termos = Ecra.mostrado(main, ModuloLivroFragment.class).getView().findViewById(R.id.contents_list);
        assertEquals("Dicionário Bíblico (amostra)", main.getSupportActionBar().getTitle().toString());
        // The module lists six entries. Tapping position 1 opens the pager on page 1, which shows
        // "Criação".
        assertEquals(6, termos.getAdapter().getCount());
        termos.performItemClick(null, 1, 1);

        ViewPager paginas = Ecra.mostrado(main, PalavraFragment.class).getView().findViewById(R.id.my_pager);
        assertEquals("Dicionário Bíblico (amostra)", main.getSupportActionBar().getTitle().toString());
        // The pager holds every entry of the module, not just the one tapped, so the reader can
        // swipe to its neighbours.
        assertEquals(6, paginas.getAdapter().getCount());
        assertEquals(1, paginas.getCurrentItem());
        assertEquals("Criação", termoDaPagina(paginas, 1));
    }

    @Test
    public void aSearchRunningWhileTheScreenPausesStillListsItsHits() throws Exception {
        // The search task is queued instead of run, so the test controls when it runs against the
        // activity's lifecycle.
        List<Runnable> buscas = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(buscas::add); // the search runs when the test says
        View lista = Ecra.abrir(main, R.id.nav_operegrino, PeregrinoFragment.class).getView();
        ((EditText) lista.findViewById(R.id.texto_pesquisa)).setText("Capítulo 3");
        lista.findViewById(R.id.bt_conjugar).performClick();

        app.pause(); // the screen closes its database while the search is under way
        // The held search runs while the activity is paused. After resume, its single hit must
        // still reach the list.
        buscas.get(0).run();
        app.resume();
        ListView termos = lista.findViewById(R.id.contents_list);
        Ecra.esperar(() -> termos.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Capítulo 3 - A porta estreita"), termos(termos));
    }

    @Test
    public void savedPilgrimEntryReopensAtItsSavedScroll() {
        // A saved book index and scroll offset are set before the book grid is opened.
        BibliaTecaManager guardado = new BibliaTecaManager(main);
        guardado.setPeregrino(2);
        guardado.setPeregrinoScroll(340);
        GridView livros = Ecra.abrir(main, R.id.nav_livros_def, ListagemFragment.class).getView().findViewById(R.id.gridview);
        livros.performItemClick(null, 4, 4); // "O Peregrino", the fifth book

        // The saved position 2 and scroll 340 come through as the VP_POSITION and volume arguments
        // of the opened entry.
        Fragment entrada = Ecra.mostrado(main, PalavraFragment.class);
        assertEquals(2, entrada.getArguments().getInt("VP_POSITION"));
        assertEquals(340, entrada.getArguments().getInt("volume"));
    }

    /**
     * The adapter is cast to PalavrasAdapter to read each term, so the list must use that adapter.
     */
    private static List<String> termos(ListView lista) {
        PalavrasAdapter adapter = (PalavrasAdapter) lista.getAdapter();
        List<String> termos = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            termos.add(adapter.getItem(i).getTermo());
        }
        return termos;
    }

    /**
     * The fragment for the page is taken from the adapter's getItem, and its palavra_dic view is
     * read. The test relies on that fragment already having a view.
     */
    private static String termoDaPagina(ViewPager paginas, int pagina) {
        Fragment f = ((FragmentStatePagerAdapter) paginas.getAdapter()).getItem(pagina);
        return ((TextView) f.getView().findViewById(R.id.palavra_dic)).getText().toString();
    }
}
