/*
 * Launches the app through StartTest.iniciar and drives MainActivity's drawer through Ecra. It
 * checks the fragment in content_frame, the action bar title from nav_menu_items and where Back
 * goes. It also checks the ad consent dialog and the Prefs flags it writes, the theme saved in
 * Settings and the double-Back exit. Every test but the ad-consent one writes FIRST_LAUNCH = false
 * to Prefs before launching, so that write is in place when the app reads it. The ad-consent test
 * instead dismisses the dialog that a plain launch shows.
 */
package com.brivilor.bibliateca.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;

import org.robolectric.RuntimeEnvironment;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.fragment.FragmentPreference;
import com.brivilor.bibliateca.biblia.fragmentos.AOQRFragment;
import com.brivilor.bibliateca.biblia.fragmentos.DevocionalDiaFragment;
import com.brivilor.bibliateca.hinario.hymnal.HymnalListFragment;
import com.brivilor.bibliateca.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** A drawer item opens its screen with its title, and Back returns to the screen before it. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void settingsItemOpensSettingsAndBackReturnsToTheDevotional() throws Exception {
        new Prefs(RuntimeEnvironment.getApplication()).setBoolean("FIRST_LAUNCH", false);
        MainActivity main = StartTest.iniciar();
        String[] titulos = main.getResources().getStringArray(R.array.nav_menu_items);

        assertTrue(Ecra.abrir(main, R.id.nav_conf) instanceof FragmentPreference);
        // nav_menu_items is indexed by screen code, and the test expects the settings title at
        // index 4 and the devotional title at index 0.
        assertEquals(titulos[4], main.getSupportActionBar().getTitle().toString());

        main.onBackPressed();
        assertTrue(Ecra.mostrado(main) instanceof DevocionalDiaFragment);
        assertEquals(titulos[0], main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void backFromTheAnswersIntroGoesToTheHymnals() throws Exception {
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        prefs.setBoolean("FIRST_LAUNCH", false);
        // The Prefs are written before the launch, so the values are set when the main screen
        // starts.
        prefs.setLong("lastAdTime", System.currentTimeMillis()); // no ad consent dialog before the screen
        MainActivity main = StartTest.iniciar();
        Ecra.abrir(main, R.id.nav_biblia_oqr, AOQRFragment.class);

        main.onBackPressed();
        // Back from the answers intro lands on the hymnal list, not on the devotional.
        Ecra.mostrado(main, HymnalListFragment.class);
    }

    /** A first item that needs an ad asks for consent instead; "keep showing ads" sets its flags, and the banner follows the item. */
    @Test
    public void adConsentChoiceSetsItsFlagsAndTheBannerFollowsTheItem() throws Exception {
        MainActivity main = StartTest.iniciar();
        // Clears the dialog a launch without FIRST_LAUNCH shows, the welcome dialog StartTest also
        // finds, so the next latest dialog is the consent one.
        ShadowDialog.getLatestDialog().dismiss();

        Ecra.abrir(main, R.id.nav_deus_existe);
        // The item needs an ad, so the banner must be showing while the consent question is open.
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        AlertDialog consentimento = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consentimento.isShowing());
        // The defaults read below are the opposite of the expected values, so the assertions pass
        // only if the negative button wrote both flags.
        consentimento.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click handling that the main thread has queued before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        Prefs prefs = new Prefs(main);
        assertTrue(prefs.getBoolean("keepShowingAds", false));
        assertFalse(prefs.getBoolean("adConsent", true));

        Ecra.abrir(main, R.id.nav_anotacoes);
        // The notes item hides the banner again, so the banner follows the item shown.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    /** The theme chosen in Settings is the one the main screen opens in next. */
    @Test
    public void themeChosenInSettingsShowsOnTheNextScreen() throws Exception {
        new Prefs(RuntimeEnvironment.getApplication()).setBoolean("FIRST_LAUNCH", false);
        MainActivity main = StartTest.iniciar();

        ListPreference tema = Ecra.abrir(main, R.id.nav_conf, FragmentPreference.class).findPreference("app_tema");
        tema.setValue("Escuro");
        // Lets the preference change handling queued on the main thread run before a new screen is
        // built.
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity nova = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity.toolbar is static, so after the new activity's setup it is expected to hold
        // the toolbar that activity set up, coloured with R.color.canvas.
        assertEquals(main.getResources().getColor(R.color.canvas), ((ColorDrawable) MainActivity.toolbar.getBackground()).getColor());
        nova.finish();
    }

    /** On the start screen one Back only warns, a second within two seconds closes the app, a later one warns again. */
    @Test
    public void doubleBackOnTheStartScreenExits() throws Exception {
        new Prefs(RuntimeEnvironment.getApplication()).setBoolean("FIRST_LAUNCH", false);
        MainActivity main = StartTest.iniciar();

        main.onBackPressed();
        // The first Back only warns with click_back_message.
        assertEquals(main.getString(R.string.click_back_message), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Advancing three seconds, more than the two-second window, makes the next Back warn again
        // instead of exiting.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // A second Back inside the window finishes the activity.
        assertTrue(main.isFinishing());
    }
}
