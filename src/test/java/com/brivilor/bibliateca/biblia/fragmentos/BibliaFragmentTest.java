/*
 * Opens the Bible reader through MainActivity's drawer on the bundled Bible, after the setup skips
 * the first-launch flow and the ad dialog. The tests cover the first chapter shown, copying a
 * tapped verse from the bottom toolbar, going back from favourites, and taking a passage from
 * SelectActivity. In that last test the position is saved when the activity pauses and read again
 * when the reader reopens. The helpers read views of the fragment on screen. versiculo reads every
 * page the ViewPager keeps alive, not only the current one.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.Ecra;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.app.utils.BibliaTecaManager;
import com.brivilor.bibliateca.biblia.BibliaInstalada;
import com.brivilor.bibliateca.biblia.actividades.SelectActivity;
import com.brivilor.bibliateca.biblia.livros.Versiculo;
import com.brivilor.bibliateca.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The Bible reader (code 38) opened from the drawer on the bundled Bible. */
@RunWith(RobolectricTestRunner.class)
public class BibliaFragmentTest {

    /**
     * Kept so a test can pause and resume the activity, which is when the reader saves its
     * position.
     */
    private ActivityController<MainActivity> controlador;
    private MainActivity main;

    @Before
    public void abrirApp() {
        // The bundled Bible must be installed before MainActivity starts, or the reader has no
        // text to open.
        BibliaInstalada.instalar();
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        // With FIRST_LAUNCH false, the activity starts on its normal screens instead of the
        // first-launch flow.
        prefs.setBoolean("FIRST_LAUNCH", false);
        prefs.setLong("lastAdTime", System.currentTimeMillis()); // no ad consent dialog before the screen
        controlador = Robolectric.buildActivity(MainActivity.class).setup();
        main = controlador.get();
    }

    @Test
    public void drawerOpensTheReaderOnTheFirstChapterOfTheBundledBible() {
        Fragment leitor = abrirLeitor();
        assertEquals("Genesis", texto(leitor, R.id.myLivro));
        assertEquals("1", texto(leitor, R.id.mCapitulo));
        assertEquals("ASV", texto(leitor, R.id.versao_biblia));
        // versiculo returns text from every page still held by the pager. contains passes when any
        // one of them shows the verse.
        assertTrue(versiculo(leitor, 0, 0).contains("1. At the start of all things, God made the heavens and the earth."));
        assertTrue(versiculo(leitor, 0, 2).contains("3. God spoke, and light came to be."));

        // Opened with no saved position, the reader still saves the book it shows.
        ((ViewPager) leitor.getView().findViewById(R.id.my_pager)).setCurrentItem(4);
        controlador.pause();
        assertArrayEquals(new int[]{1, 4, 0}, new BibliaTecaManager(main).getBibliaTexto());
    }

    @Test
    public void tappedVerseIsCopiedFromTheVerseActionsMenu() {
        Fragment leitor = abrirLeitor();
        ViewPager paginas = leitor.getView().findViewById(R.id.my_pager);
        // The pager also keeps neighbouring chapters as children. Only the page whose first verse
        // opens Genesis 1:1 is tapped.
        for (int i = 0; i < paginas.getChildCount(); i++) {
            ListView lista = paginas.getChildAt(i).findViewById(R.id.list_cap);
            if (((Versiculo) lista.getAdapter().getItem(0)).getTexto().startsWith("1. At the start")) {
                lista.performItemClick(null, 0, 0);
            }
        }
        Toolbar accoes = leitor.getView().findViewById(R.id.inc_tb_fundo);
        assertEquals(View.VISIBLE, accoes.getVisibility());
        // The copied text drops the "1. " verse number. It puts the verse in quotes and follows it
        // with the book, chapter:verse, version and app name in brackets.
        accoes.getMenu().performIdentifierAction(R.id.copiar, 0);
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        assertEquals("\"At the start of all things, God made the heavens and the earth.\" (Genesis 1:1 - ASV | BíbliaTeca)",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backFromBibleFavouritesReturnsToTheReader() {
        abrirLeitor().getView().findViewById(R.id.favorito).performClick();
        // The reader's star button replaces the reader with the Bible favourites screen.
        assertTrue(Ecra.mostrado(main) instanceof BibliasFavoritosFragment);

        // Back must pop the favourites and show the reader again, not leave the app.
        main.onBackPressed();
        assertTrue(Ecra.mostrado(main) instanceof BibliaFragment);
    }

    @Test
    public void pickedPassageIsShownAndItsPositionSavedAndReopened() {
        Fragment leitor = abrirLeitor();
        leitor.getView().findViewById(R.id.myLivro).performClick();
        // The reader asks SelectActivity for the passage, starting from position 0 and chapter 1.
        Intent pedido = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectActivity.class.getName(), pedido.getComponent().getClassName());
        assertEquals(0, pedido.getIntExtra("position", -1));
        assertEquals(1, pedido.getIntExtra("capitulo", -1));

        // SelectActivity answers John 3:16 (1-based).
        shadowOf(main).receiveResult(pedido, Activity.RESULT_OK,
                new Intent().putExtra("livro", 43).putExtra("capitulo", 3).putExtra("versiculo", 16));
        // The shown fragment is looked up again, so the checks read whatever is on screen once the
        // result arrives.
        leitor = Ecra.mostrado(main);
        assertEquals("John", texto(leitor, R.id.myLivro));
        assertEquals("3", texto(leitor, R.id.mCapitulo));
        // The pager item and the verse index are 0-based: John 3 is item 2 and verse 16 is index
        // 15.
        assertTrue(versiculo(leitor, 2, 15).contains("16. God loved the world, and gave his only Son: "
                + "whoever believes in him is not lost but has life without end."));

        controlador.pause();
        // The saved position mixes bases: a 1-based book (43) with a 0-based chapter (2) and a
        // 0-based verse (15).
        assertArrayEquals(new int[]{43, 2, 15}, new BibliaTecaManager(main).getBibliaTexto());
        controlador.resume();
        // Opening the reader again, after resume, must land on the saved book and pager item.
        leitor = abrirLeitor();
        assertEquals("John", texto(leitor, R.id.myLivro));
        assertEquals(2, ((ViewPager) leitor.getView().findViewById(R.id.my_pager)).getCurrentItem());
    }

    /**
     * Opens the drawer item and expects a BibliaFragment on screen.
     */
    private Fragment abrirLeitor() {
        return Ecra.abrir(main, R.id.nav_biblia_acf, BibliaFragment.class);
    }

    private static String texto(Fragment leitor, int id) {
        return ((TextView) leitor.getView().findViewById(id)).getText().toString();
    }

    /** The verse (0-based) on each chapter page the pager holds, after checking the current chapter (0-based). */
    private static List<String> versiculo(Fragment leitor, int capitulo, int verso) {
        ViewPager paginas = leitor.getView().findViewById(R.id.my_pager);
        assertEquals(capitulo, paginas.getCurrentItem());
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < paginas.getChildCount(); i++) {
            ListView lista = paginas.getChildAt(i).findViewById(R.id.list_cap);
            if (lista.getAdapter().getCount() > verso) {
                textos.add(((Versiculo) lista.getAdapter().getItem(verso)).getTexto());
            }
        }
        return textos;
    }
}
