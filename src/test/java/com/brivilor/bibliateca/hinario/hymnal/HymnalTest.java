/*
 * Installs two hymnal modules before each test, then drives them from the drawer. The tests check
 * the hymnal list with its counts, title order with search filtering and the hymn pager, the
 * no-results message, and a favourite kept across a new start of the app. Helpers share the
 * activity field: typing goes through the toolbar's SearchView, and the main looper is idled after
 * each tap so posted fragment changes have run.
 */
package com.brivilor.bibliateca.hinario.hymnal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.Ecra;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.app.activity.StartTest;
import com.brivilor.bibliateca.biblia.BibliaInstalada;
import com.brivilor.bibliateca.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * Hymnals from the drawer, over the two sample modules the build makes from data/hinario
 * (Cantor Cristão: 5 hymns, Harpa Cristã: 4 hymns).
 */
@RunWith(RobolectricTestRunner.class)
public class HymnalTest {

    /**
     * Replaced in the favourites test when the app is started again.
     */
    private MainActivity main;

    @Before
    public void installTwoHymnals() throws Exception {
        // A static, so a sort order chosen in one test could otherwise carry into the next; 0
        // starts each test from the same order.
        HymnListFragment.hOrdem = 0;
        new Prefs(RuntimeEnvironment.getApplication()).setBoolean("FIRST_LAUNCH", false);
        for (String name : new String[]{"CantorCristao.db", "HarpaCrista.db"}) {
            // Installed before StartTest.iniciar, so the app finds both modules when it starts.
            BibliaInstalada.instalarModulo("hinario/" + name);
        }
        main = StartTest.iniciar();
    }

    @Test
    public void hymnalsListWithTheirCountsAndATapOpensTheHymnal() {
        RecyclerView lista = Ecra.abrir(main, R.id.hinarios).getView().findViewById(R.id.recyclerview);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("Cantor Cristão", row(lista, 0, R.id.status_title));
        assertEquals("5 hinos", row(lista, 0, R.id.status_subtitle));
        assertEquals("Harpa Cristã", row(lista, 1, R.id.status_title));
        assertEquals("4 hinos", row(lista, 1, R.id.status_subtitle));

        // Position 1 is Harpa Cristã, whose list must then hold its 4 hymns.
        lista.getLayoutManager().findViewByPosition(1).performClick();
        idle();
        ListView hinos = Ecra.mostrado(main).getView().findViewById(R.id.hinos_lista);
        assertTrue(Ecra.mostrado(main) instanceof HymnListFragment);
        assertEquals(4, hinos.getAdapter().getCount());
    }

    @Test
    public void inTitleOrderAFilteredTapOpensTheTappedHymnAndThePagerFollowsTitles() throws Exception {
        openCantorCristao();
        // Switches the hymn list to title order through the toolbar menu before filtering.
        MainActivity.toolbar.getMenu().performIdentifierAction(R.id.menu_sort_titulo, 0);
        idle();
        type("da");
        ListView hinos = Ecra.mostrado(main).getView().findViewById(R.id.hinos_lista);
        // Two of the five titles contain "da".
        assertEquals(2, hinos.getAdapter().getCount());

        // Position 1 of the filtered list; the pager must open that hymn, not the one at position
        // 1 of the unfiltered hymnal.
        hinos.performItemClick(null, 1, 0);
        idle();
        assertTrue(Ecra.mostrado(main) instanceof HymnFragment);
        assertEquals("LOUVOR DA MANHÃ", pageTitle());

        // Previous in title order: from "LOUVOR DA MANHÃ" back to "ESPERANÇA VIVA".
        HymnFragment.toolbar_fundo.getMenu().performIdentifierAction(R.id.hino_anterior, 0);
        idle();
        assertEquals("ESPERANÇA VIVA", pageTitle());
    }

    @Test
    public void aTitleWithNoMatchShowsTheNoResultsMessage() throws Exception {
        openCantorCristao();
        type("xyz");
        View raiz = Ecra.mostrado(main).getView();
        TextView semResultados = raiz.findViewById(R.id.sem_resultado);
        assertEquals(View.VISIBLE, semResultados.getVisibility());
        // The message quotes the text searched for.
        assertEquals("Sem resultados para 'xyz'", semResultados.getText().toString());
        assertEquals(View.GONE, raiz.findViewById(R.id.hinos_lista).getVisibility());

        // Each new text searches the whole hymnal again, not only the hits of the last one.
        type("da");
        // "Bom pastor" does not contain "da", so the single hit here could not come from filtering
        // the previous results.
        type("bom");
        ListView hinos = raiz.findViewById(R.id.hinos_lista);
        assertEquals(View.VISIBLE, hinos.getVisibility());
        assertEquals(1, hinos.getAdapter().getCount());
    }

    @Test
    public void aFavouriteIsKeptInTheModuleAndListedInFavourites() throws Exception {
        openCantorCristao();
        ListView hinos = Ecra.mostrado(main).getView().findViewById(R.id.hinos_lista);
        // Position 1 in the default order is the hymn "Bom pastor", the one the favourites list
        // must show.
        hinos.performItemClick(null, 1, 0);
        idle();
        HymnFragment.toolbar_fundo.getMenu().performIdentifierAction(R.id.favorito, 0);
        idle();

        // A new start of the app reads the favourites back from every hymnal module.
        main = StartTest.iniciar();
        // Opened from the newly started activity, so the favourite can only come from what was
        // stored in the module.
        ListView favoritos = Ecra.abrir(main, R.id.nav_favoritos).getView().findViewById(R.id.hinos_lista);
        assertTrue(Ecra.mostrado(main) instanceof FavoritesFragment);
        assertEquals(1, favoritos.getAdapter().getCount());
        // The row is built straight from the adapter, so no layout pass is needed to read it.
        View linha = favoritos.getAdapter().getView(0, null, favoritos);
        assertEquals("Bom pastor", ((TextView) linha.findViewById(R.id.stitle)).getText().toString());

        favoritos.performItemClick(linha, 0, 0);
        idle();
        AlertDialog escolha = (AlertDialog) ShadowDialog.getLatestDialog();
        // The tap first shows a choice dialog; its first option opens the favourite in its pager.
        escolha.getListView().performItemClick(null, 0, 0);
        idle();
        assertTrue(Ecra.mostrado(main) instanceof FavoriteHymnFragment);
        assertEquals("BOM PASTOR", pageTitle());

        // The menu key toggles the bottom bar of the favourites pager shown at code 9.
        int antes = FavoriteHymnFragment.toolbar_fundo.getVisibility();
        main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Only a change is asserted, so the test holds whichever visibility the bar had before.
        assertTrue(antes != FavoriteHymnFragment.toolbar_fundo.getVisibility());
    }

    /**
     * Position 0 of the hymnal list is Cantor Cristão.
     */
    private void openCantorCristao() {
        RecyclerView lista = Ecra.abrir(main, R.id.hinarios).getView().findViewById(R.id.recyclerview);
        lista.getLayoutManager().findViewByPosition(0).performClick();
        idle();
    }

    private void type(String texto) throws InterruptedException {
        // The search view lives in the shared static toolbar, so it is looked up afresh on each
        // call.
        SearchView procura = (SearchView) MainActivity.toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // Setting the text on the SearchView's inner field triggers its query listener just as
        // typing does.
        EditText campo = procura.findViewById(androidx.appcompat.R.id.search_src_text);
        campo.setText(texto);
        // The adapter filters on its own worker thread and publishes on the main thread.
        Thread.sleep(300);
        idle();
    }

    private String pageTitle() {
        ViewPager pager = Ecra.mostrado(main).getView().findViewById(R.id.pager);
        // Reads the title from the fragment the adapter gives for the current page.
        Fragment pagina = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return ((TextView) pagina.getView().findViewById(R.id.textTitle)).getText().toString();
    }

    /**
     * Reads a row by adapter position, so it works only for rows already laid out.
     */
    private static String row(RecyclerView lista, int posicao, int id) {
        return ((TextView) lista.getLayoutManager().findViewByPosition(posicao).findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
