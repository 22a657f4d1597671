/*
 * Starts MainActivity with the first launch done and selects the drawer's About item. It checks
 * that this starts BottomActivity instead of showing a fragment. BottomActivity is built from that
 * intent and checked to show FragmentSobre with the app name and version header. Selecting the
 * credits tab in the bottom navigation must then put FragmentCreditos in the same content
 * container.
 */
package com.brivilor.bibliateca.hinario.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.Ecra;
import com.brivilor.bibliateca.app.activity.BottomActivity;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.app.activity.StartTest;
import com.brivilor.bibliateca.utils.Prefs;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer's About item opens BottomActivity on the about page, with the credits as its second tab. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsTheAppAndVersionAndTheCreditsTab() throws Exception {
        new Prefs(RuntimeEnvironment.getApplication()).setBoolean("FIRST_LAUNCH", false);
        MainActivity main = StartTest.iniciar();
        // About leaves MainActivity, so the result is read as the next started intent rather than
        // a shown fragment.
        Ecra.abrir(main, R.id.nav_sobre);
        Intent sobre = shadowOf(main).getNextStartedActivity();
        assertEquals(BottomActivity.class.getName(), sobre.getComponent().getClassName());

        // Built from the intent MainActivity started, so any extras choosing the about page reach
        // it.
        BottomActivity bottom = Robolectric.buildActivity(BottomActivity.class, sobre).setup().get();
        // Runs the posted fragment transaction before the content container is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = bottom.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(shown instanceof FragmentSobre);
        TextView cabecalho = shown.getView().findViewById(R.id.sobre_cabec);
        assertEquals("BibliaTeca 1.3.19", cabecalho.getText().toString());

        BottomNavigationView navigation = bottom.findViewById(R.id.navigation);
        // Selecting the tab the way a tap would, then idling, lets the content fragment be
        // replaced before the check.
        navigation.setSelectedItemId(R.id.navigation_creditos);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bottom.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentCreditos);
    }
}
