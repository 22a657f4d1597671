/*
 * Tests ModulosActivity against a ModuleServer that serves the modules folder and the catalogue
 * found next to it. The first test points the servidor_modulos preference at the server and waits
 * for the screen to save a fresh modules_links.json. It then downloads a hymnal row, checks that
 * Util.getHymnalModules lists the file and deletes it through the confirm dialog. The second test
 * writes a truncated saved catalogue and checks that a premium row sends a non-premium user to
 * RemoveAdsActivity and finishes the screen. Rows are found by typing in the search box and laying
 * out the list.
 */
package com.brivilor.bibliateca.app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.Ecra;
import com.brivilor.bibliateca.app.subscription.RemoveAdsActivity;
import com.brivilor.bibliateca.biblia.BibliaInstalada;
import com.brivilor.bibliateca.biblia.database.Modulo;
import com.brivilor.bibliateca.stubs.ModuleServer;
import com.brivilor.bibliateca.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ModulosActivityTest {

    @Test
    public void hymnalDownloadsFromTheModuleServerShowsInstalledAndDeletes() throws Exception {
        File modules = BibliaInstalada.modulos();
        File catalogue = new File(modules.getParentFile(), "assets/modules_links.json");
        ModuleServer server = new ModuleServer(modules, catalogue);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("servidor_modulos", server.url()).commit();
            File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
            new File(files, "hinario").mkdirs(); // SplashActivity makes the module folders at start

            ModulosActivity activity = Robolectric.buildActivity(ModulosActivity.class).setup().get();
            File refreshed = new File(files, "modules_links.json");
            // Equal file length with the served catalogue is taken as the sign that the saved copy
            // is complete.
            Ecra.esperar(() -> refreshed.length() == catalogue.length());

            MyAdapter.ItemViewHolder row = row(activity, "Cantor");
            row.downloadFile.performClick();
            File hymnal = new File(files, "hinario/CantorCristao.db");
            // The adapter's baixando flag going false marks the end of the download.
            Ecra.esperar(() -> !activity.downloadAdapter.baixando);
            // The downloaded file must have the same size as the one on the server.
            assertEquals(new File(modules, "hinario/CantorCristao.db").length(), hymnal.length());
            // The row is fetched again because the list rebinds it once the file is installed.
            row = shown(activity);
            assertEquals(View.VISIBLE, row.deleteFile.getVisibility());
            boolean listed = false;
            // Any matching module name among the listed hymnals is enough.
            for (Modulo m : new Util().getHymnalModules(activity)) listed |= m.getNomeFicheiro().equals("CantorCristao.db");
            assertTrue(listed);

            row.deleteFile.performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the delete handling that the dialog click queued.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(hymnal.exists());
            // Once the file is gone, the row hides its delete button again.
            assertEquals(View.GONE, shown(activity).deleteFile.getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void premiumRowSendsNonPremiumUserToRemoveAds() throws Exception {
        // A saved list cut short mid-write: the screen lists the bundled one instead.
        java.nio.file.Files.write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "modules_links.json").toPath(),
                "{\"download_links\": {\"Hin".getBytes());
        ModulosActivity activity = Robolectric.buildActivity(ModulosActivity.class).setup().get();
        // The search text is a prefix that leaves a single premium row.
        row(activity, "Estudos Avan").premiumImage.performClick();
        assertEquals(RemoveAdsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The module screen also finishes when it opens the purchase screen.
        assertTrue(activity.isFinishing());
    }

    /** Types the name in the screen's search box and returns the one row it leaves. */
    private static MyAdapter.ItemViewHolder row(ModulosActivity activity, String name) throws Exception {
        ((EditText) activity.findViewById(R.id.texto_pesquisa)).setText(name);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Two items means the result heading plus exactly one matching row.
        Ecra.esperar(() -> list.getAdapter().getItemCount() == 2);
        return shown(activity);
    }

    /** The first row under the search result heading, as the list lays it out now. */
    private static MyAdapter.ItemViewHolder shown(ModulosActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Exact measure and layout make the RecyclerView bind its rows so that a view holder can
        // be looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        // Position 1, because position 0 is the search result heading.
        return (MyAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(1);
    }
}
