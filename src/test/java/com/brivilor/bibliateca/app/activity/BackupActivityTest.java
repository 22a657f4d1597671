/*
 * Runs BackupActivity under Robolectric through two flows. In the first, a local backup, a wipe
 * and an import must bring back the notes, the favourites and the reading-plan progress. In the
 * second, a sign-in, an upload, a restore, a delete and a re-upload run against a
 * DriveStandInServer started for that test. setUp seeds bibliateca.db with one note and one
 * favourite. Each check compares contar() with its value before the wipe. Ecra.esperar runs the
 * main looper until the activity's background work shows its result.
 */
package com.brivilor.bibliateca.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.BibliaInstalada;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.biblia.readingplan.FileManager;
import com.brivilor.bibliateca.biblia.readingplan.ReadingPlan;
import com.brivilor.bibliateca.drive.DriveServiceHelper;
import com.brivilor.bibliateca.stubs.DriveStandInServer;
import com.brivilor.bibliateca.utils.Prefs;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The backup screen: local export and import, and the Drive copy against the Drive stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    /**
     * The one adapter that setUp and every helper share; each helper opens it and closes it around
     * its own use.
     */
    private BibliasDBAdapter db;

    @Before
    public void setUp() {
        BibliaInstalada.instalar();
        // The activity is built directly, without the splash, so the folders the app makes at
        // start are made here.
        for (String pasta : new String[]{"backup", "readingplan", "hinario"}) {
            new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), pasta).mkdirs(); // as SplashActivity
        }
        db = new BibliasDBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        // Gives the backup something to carry and the wipe something to remove.
        db.inserirAnotacao(43, 3, 16, "Nota de teste", "01-12-2026");
        db.adicionarFavorito(1, 1, 1);
        db.close();
    }

    @Test
    public void localExportThenClearThenImportRestoresNotesFavouritesAndPlanProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        instalarPlano(app);
        FileManager plano = new FileManager(app, "PlanoPalavraViva");
        // The completed ids "1001" and "2001" and the start date are saved before the backup, and
        // they are what the import must bring back.
        plano.saveData(new ReadingPlan("PlanoPalavraViva", new ArrayList<>(Arrays.asList("1001", "2001")), new ArrayList<>(), "2026-12-01"));
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // The count is taken before the backup so the restore can be checked against it.
        int antes = contar();

        activity.findViewById(R.id.bt_backup).performClick();
        // The success toast text is the only sign the test waits on that the backup has finished.
        Ecra.esperar(() -> "Cópia de segurança feita com sucesso".equals(ShadowToast.getTextOfLatestToast()));
        // Both the database rows and the plan's JSON file are removed, so the import has to
        // restore both.
        apagarDados();
        new File(app.getExternalFilesDir(null), "readingplan/PlanoPalavraViva.json").delete();

        activity.findViewById(R.id.bt_importar).performClick();
        Ecra.esperar(() -> "Os dados foram restaurados com sucesso".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(antes, contar());
        assertEquals(Arrays.asList("1001", "2001"), plano.loadData(app).getCompletedItemIds());
        assertEquals("2026-12-01", plano.loadData(app).getStartDate());
    }

    @Test
    public void driveUploadListsTheBackupRestoreBringsItBackDeleteRemovesIt() throws Exception {
        DriveStandInServer server = new DriveStandInServer();
        try {
            // Written to Prefs before the activity is built, so the server's url is already stored
            // when the activity starts.
            new Prefs(RuntimeEnvironment.getApplication()).setString(DriveServiceHelper.DRIVE_ROOT_URL, server.url());
            BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
            RecyclerView lista = activity.findViewById(R.id.id_file_list);
            int antes = contar();

            // Sign in through the sign-in stand-in, as the Google button does.
            activity.findViewById(R.id.bt_logo).performClick();
            // The sign-in request the button started for a result is handed to a SignInHubActivity
            // built from it, and that activity's result intent is fed back to the backup screen as
            // RESULT_OK.
            Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
            SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, pedido).setup().get();
            shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, shadowOf(hub).getResultIntent());
            // The test takes semtexto becoming visible as the end of the sign-in handling.
            Ecra.esperar(() -> activity.findViewById(R.id.semtexto).getVisibility() == View.VISIBLE);

            activity.findViewById(R.id.drive).performClick();
            // One upload against an empty server must list exactly one file.
            Ecra.esperar(() -> lista.getAdapter().getItemCount() == 1);

            apagarDados();
            // The restore comes from the first row's download button after the wipe, and it must
            // bring the count back to its value before the wipe.
            linha(lista).findViewById(R.id.id_file_download).performClick();
            Ecra.esperar(() -> contar() == antes);

            linha(lista).findViewById(R.id.id_file_delete).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The deletion is confirmed with the dialog's positive button, and the list must
            // empty.
            Ecra.esperar(() -> lista.getAdapter().getItemCount() == 0);
            activity.findViewById(R.id.drive).performClick(); // a new upload lists only itself
            Ecra.esperar(() -> lista.getAdapter().getItemCount() == 1);
        } finally {
            // Stopped in finally, so the server stops even when an assertion fails.
            server.stop();
        }
    }

    /** The sample plan module the build makes (data/readingplan), installed as ModulosActivity leaves it. */
    private void instalarPlano(Application app) throws Exception {
        BibliaInstalada.instalarModulo("readingplan/PlanoPalavraViva.SQLite3");
    }

    private static View linha(RecyclerView lista) {
        // A RecyclerView has no child rows until it is measured and laid out; an exact 480×800
        // pass binds the rows so that getChildAt(0) is the first one.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 800);
        return lista.getChildAt(0);
    }

    private void apagarDados() {
        db.open();
        Cursor notas = db.getAnotacoes();
        // Columns 0 to 2 of each note row are passed back as the key of the note to delete.
        for (boolean mais = notas.moveToFirst(); mais; mais = notas.moveToNext()) {
            db.apagarAnotacao(notas.getInt(0), notas.getInt(1), notas.getInt(2));
        }
        db.removerFavoritos();
        db.close();
        // The wipe must leave no notes and no favourites, or the restore checks would prove
        // nothing.
        assertEquals(0, contar());
    }

    /** Notes plus favourites in bibliateca.db. */
    private int contar() {
        db.open();
        Cursor notas = db.getAnotacoes();
        Cursor favoritos = db.getFavoritos();
        // Notes plus favourites form the single figure compared before the wipe and after the
        // restore.
        int total = notas.getCount() + favoritos.getCount();
        db.close();
        return total;
    }
}
