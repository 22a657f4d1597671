/*
 * Follows the path from the drawer's Bibles item to ModuloBibliasActivity. MainActivity lists the
 * installed modules, and a tap on the first row yields the reader's intent carrying the module
 * path. The test starts that intent itself, finds the chapter page in the ViewPager, taps a verse
 * so the bottom action toolbar appears, and fires the note action to check the intent sent to
 * EditarAnotacaoActivity.
 */
package com.brivilor.bibliateca.biblia.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.Ecra;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.BibliaInstalada;
import com.brivilor.bibliateca.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Modules › Bibles opens an installed Bible in ModuloBibliasActivity, with its bottom toolbar of verse actions. */
@RunWith(RobolectricTestRunner.class)
public class ModuloBibliasActivityTest {

    @Test
    public void installedBibleOpensOnItsTextAndATappedVerseOffersTheVerseActions() {
        String asv = BibliaInstalada.instalar();
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        // The flag is cleared before MainActivity is built, so it does not start on its
        // first-launch path.
        prefs.setBoolean("FIRST_LAUNCH", false);
        prefs.setBoolean("keepShowingAds", true); // the ads choice made, so the drawer item opens its screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ecra.abrir(main, R.id.nav_biblias);
        ListView modulos = main.findViewById(R.id.lista_modulos);
        // Row 0 must be the module that instalar put in place, as the path check below confirms.
        shadowOf(modulos).performItemClick(0);
        // The intent is only recorded, not run, so the test starts ModuloBibliasActivity itself
        // below.
        Intent pedido = shadowOf(main).getNextStartedActivity();
        assertEquals(asv, pedido.getStringExtra("caminho"));

        ModuloBibliasActivity biblia = Robolectric.buildActivity(ModuloBibliasActivity.class, pedido).setup().get();
        // Idling runs the work queued during setup before the pager's children are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Versão American Standard Version", ((TextView) biblia.findViewById(R.id.versao_biblia)).getText().toString());
        // The page is found by its first verse text and not by child index, because the pager can
        // hold more than one chapter page as children.
        ListView capitulo = pagina(biblia.findViewById(R.id.my_pager), "1. At the start of all things, God made the heavens and the earth.");
        Toolbar acoes = biblia.findViewById(R.id.inc_tb_fundo);
        // The action toolbar stays hidden until a verse is selected.
        assertEquals(View.GONE, acoes.getVisibility());

        capitulo.performItemClick(capitulo.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, acoes.getVisibility());
        assertNotNull(acoes.getMenu().findItem(R.id.copiar));

        // performIdentifierAction runs the menu item's action just as a tap on it would.
        acoes.getMenu().performIdentifierAction(R.id.anotar, 0);
        Intent nota = shadowOf(biblia).getNextStartedActivity();
        assertEquals(EditarAnotacaoActivity.class.getName(), nota.getComponent().getClassName());
        // The note extras are 1-based: the first verse of the first page gives book 1, chapter 1,
        // verse 1.
        assertEquals(1, nota.getIntExtra("livro", -1));
        assertEquals(1, nota.getIntExtra("capitulo", -1));
        assertEquals(1, nota.getIntExtra("versiculo", -1));
        assertEquals(asv, nota.getStringExtra("caminho"));
    }

    /** The chapter page of the pager whose first verse reads as given. */
    private static ListView pagina(ViewPager pager, String primeiro) {
        // Every pager child is cast to ListView, so any other kind of child would throw here.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView lista = (ListView) pager.getChildAt(i);
            // The row is built straight from the adapter with no convertView, so the check does
            // not depend on layout.
            View linha = lista.getAdapter().getView(0, null, lista);
            if (((TextView) linha.findViewById(R.id.versiculo)).getText().toString().equals(primeiro)) {
                return lista;
            }
        }
        // Fails the test with the verse text that no page started with.
        throw new AssertionError("no page starts with " + primeiro);
    }
}
