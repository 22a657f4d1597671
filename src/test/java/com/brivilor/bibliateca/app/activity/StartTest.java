/*
 * Follows the launch chain by hand. Robolectric builds each activity from the intent the previous
 * one started, and the test checks each target class on the way. Other tests reuse iniciar as
 * their way into MainActivity. The launcher test then compares the devotional on screen with
 * today's row in the copied database and checks the welcome dialog's message.
 */
package com.brivilor.bibliateca.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.fragmentos.DevocionalDiaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

/** The launcher's start: CustomSplashScreen, SplashActivity, then MainActivity on today's devotional. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTodaysDevotionalAndTheWelcomeDialog() throws Exception {
        MainActivity main = iniciar();

        Fragment shown = Ecra.mostrado(main);
        System.out.println("Started from the launcher: " + main.getClass().getSimpleName() + " \""
                + main.getSupportActionBar().getTitle() + "\" showing " + shown.getClass().getSimpleName());
        assertTrue(shown instanceof DevocionalDiaFragment);
        TextView texto = shown.getView().findViewById(R.id.versiculo);
        // Only one line of the stored text is looked for, by contains, so the check does not
        // depend on how the view joins the whole text.
        assertTrue(texto.getText().toString().contains(longestLineOfTodaysDevotional(main)));

        // The welcome dialog must be open after a first plain launch, and its message must equal
        // wellcome_message.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        TextView mensagem = welcome.findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.wellcome_message), mensagem.getText().toString());
    }

    /** Starts the app from its launcher as the system does and returns the main screen it reaches. */
    public static MainActivity iniciar() throws InterruptedException {
        CustomSplashScreen launcher = Robolectric.buildActivity(CustomSplashScreen.class).setup().get();
        Intent toSplash = shadowOf(launcher).getNextStartedActivity();
        // The launcher's only job here is to start SplashActivity, and the test follows that
        // intent.
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        // SplashActivity copies the bundled database on a thread, waits a second, then starts MainActivity.
        Intent toMain = null;
        // Polls every 100 ms, up to 150 times (about 15 s), for the intent the splash starts after
        // the database copy and its one-second wait.
        for (int i = 0; i < 150 && toMain == null; i++) {
            Thread.sleep(100);
            toMain = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("SplashActivity never started MainActivity", toMain);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The splash must have made the hinario module folder before handing over.
        assertTrue(new File(splash.getExternalFilesDir(null), "hinario").isDirectory());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Runs the work the main thread has queued during setup, so the caller finds the first
        // screen already in place.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Today's row of the devotional the non-Portuguese locale reads, taken from the copied database. */
    private static String longestLineOfTodaysDevotional(MainActivity main) {
        Calendar cal = Calendar.getInstance();
        int dia = cal.get(Calendar.DAY_OF_MONTH), mes = cal.get(Calendar.MONTH) + 1;
        // 29 February is read as day 28, e.g. a leap-day run queries id_mes 2, dia 28.
        if (dia == 29 && mes == 2) dia = 28;
        // Reads the database copy the splash left under the external files dir, not the bundled
        // asset.
        File db = new File(main.getExternalFilesDir(null), "default/bibliateca.db");
        SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = sqlite.rawQuery("select texto from pelagraca where id_mes = ? and dia = ?",
                new String[]{String.valueOf(mes), String.valueOf(dia)})) {
            assertTrue("no devotional for today in the bundled data", c.moveToFirst());
            String longest = "";
            // Html.fromHtml turns the stored markup into text, which is split on newlines; the
            // longest trimmed line wins, e.g. lines "a" and "  bcd " give "bcd".
            for (String line : Html.fromHtml(c.getString(0)).toString().split("\n")) {
                if (line.trim().length() > longest.length()) longest = line.trim();
            }
            // A row whose text is empty fails here rather than passing the contains check.
            assertTrue(longest.length() > 0);
            return longest;
        } finally {
            // The database is closed in finally, after the cursor's own try-with-resources.
            sqlite.close();
        }
    }
}
