package com.brivilor.bibliateca.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.fragment.FragmentPreference;
import com.brivilor.bibliateca.biblia.fragmentos.DevocionalDiaFragment;
import com.brivilor.bibliateca.utils.Prefs;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A drawer item opens its screen with its title, and Back returns to the screen before it. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void settingsItemOpensSettingsAndBackReturnsToTheDevotional() throws Exception {
        new Prefs(RuntimeEnvironment.getApplication()).setBoolean("FIRST_LAUNCH", false);
        MainActivity main = StartTest.iniciar();
        String[] titulos = main.getResources().getStringArray(R.array.nav_menu_items);

        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_conf, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentPreference);
        assertEquals(titulos[4], main.getSupportActionBar().getTitle().toString());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DevocionalDiaFragment);
        assertEquals(titulos[0], main.getSupportActionBar().getTitle().toString());
    }
}
