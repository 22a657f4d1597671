/*
 * Drives the reading progress screen opened from the drawer. Progress is seeded before
 * MainActivity is built, either through ReadingProgressFileManager or by writing
 * reading_progress.json directly. The tests check chapters read per book and in total against
 * 1189, and that restart empties the stored progress. With part of the Bible read, the certificate
 * button asks first and "yes" starts CertificadoActivity with no name. With all 1189 read, it
 * launches sign-in for a result, and that result leads to a certificate intent carrying name,
 * first and last reading dates, and a verse.
 */
package com.brivilor.bibliateca.biblia.reading_progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.Ecra;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.BibliaInstalada;
import com.brivilor.bibliateca.biblia.actividades.CertificadoActivity;
import com.brivilor.bibliateca.utils.Prefs;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ReadingProgressFragmentTest {

    private Application app;

    /**
     * Runs before each test, so every test starts with the Bible installed, the first launch done
     * and the ad choice set.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BibliaInstalada.instalar();
        new Prefs(app).setBoolean("FIRST_LAUNCH", false);
        new Prefs(app).setBoolean("keepShowingAds", true); // the ad choice made: the drawer opens screens at once
    }

    /** Chapters read per book and in total (1189 in the Bible); restart clears them. */
    @Test
    public void chaptersReadPerBookAndInTotalAndRestartClears() {
        ReadingProgressFileManager lidos = new ReadingProgressFileManager(app);
        lidos.addElement(1, 1, "2026-01-01");
        lidos.addElement(1, 2, "2026-01-02");
        lidos.addElement(43, 3, "2026-01-03");
        // Built after seeding, so the screen reads the three entries when it first loads.
        MainActivity main = abrir();
        ReadingProgressFragment progresso = Ecra.mostrado(main, ReadingProgressFragment.class);

        // Three chapters across all books out of 1189.
        assertEquals("3/1189", texto(progresso.getView(), R.id.status_title));
        View genesis = linha(progresso.getView().findViewById(R.id.recyclerView), 0);
        assertEquals("2/50", texto(genesis, R.id.number));
        // Genesis has 2 of its 50 chapters read, and 2/50 is shown as 4%.
        assertEquals("4%", texto(genesis, R.id.percent));

        // Restart is reached through the options menu handler; idling the looper runs any
        // confirmation and reload it posts.
        progresso.onOptionsItemSelected(new RoboMenuItem(R.id.restart));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lidos.readJson().length());
        // The shown fragment is fetched again rather than reusing progresso.
        assertEquals("0/1189", texto(Ecra.mostrado(main).getView(), R.id.status_title));
    }

    /** With the Bible not all read, "yes" opens the sample certificate. */
    @Test
    public void notAllReadYesOpensTheSampleCertificate() {
        MainActivity main = abrir();
        // Nothing is seeded in this test, so the count stays below 1189 and the button shows a
        // dialog instead of signing in.
        Ecra.mostrado(main).getView().findViewById(R.id.certificado).performClick();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent pedido = shadowOf(main).getNextStartedActivity();
        assertEquals(CertificadoActivity.class.getName(), pedido.getComponent().getClassName());
        // With no signed-in reader, the certificate request carries no name extra.
        assertNull(pedido.getStringExtra("name"));
        // Building the certificate from the very intent the screen started checks that it falls
        // back to the example name.
        CertificadoActivity certificado = Robolectric.buildActivity(CertificadoActivity.class, pedido).setup().get();
        assertTrue(texto(certificado.findViewById(android.R.id.content), R.id.texto_imagem).contains(app.getString(R.string.example_name)));
    }

    /** With every chapter read, sign-in (stand-in) then the certificate with name, dates and verse. */
    @Test
    public void allReadSignsInAndOpensTheCertificateWithNameDatesAndVerse() throws Exception {
        // Builds 1189 distinct pairs by filling 30 chapters per book: i = 0 gives book 1 chapter
        // 1, i = 1188 gives book 40 chapter 19. Only the count and the dates matter here, not real
        // book lengths.
        JSONArray todos = new JSONArray();
        for (int i = 0; i < 1189; i++) {
            todos.put(new JSONObject().put("bookId", 1 + i / 30).put("chapterId", 1 + i % 30)
                    .put("date", i == 0 ? "2025-01-05" : "2026-01-04"));
        }
        // The file goes in the app's external files directory, with its array under the top-level
        // key reading_progress.
        try (FileWriter ficheiro = new FileWriter(new File(app.getExternalFilesDir(null), "reading_progress.json"))) {
            ficheiro.write(new JSONObject().put("reading_progress", todos).toString());
        }
        MainActivity main = abrir();
        Ecra.mostrado(main).getView().findViewById(R.id.certificado).performClick();

        // With every chapter read, the button starts sign-in for a result instead of the
        // certificate.
        Intent entrar = shadowOf(main).getNextStartedActivityForResult().intent;
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, entrar).setup().get();
        // Feeds the sign-in activity's result back to MainActivity, which then starts the
        // certificate.
        shadowOf(main).receiveResult(entrar, Activity.RESULT_OK, shadowOf(hub).getResultIntent());

        Intent pedido = shadowOf(main).getNextStartedActivity();
        assertEquals(CertificadoActivity.class.getName(), pedido.getComponent().getClassName());
        assertEquals("Leitor", pedido.getStringExtra("name"));
        // Dates are stored as yyyy-MM-dd and passed as dd/MM/yyyy: 2025-01-05 becomes 05/01/2025.
        assertEquals("05/01/2025", pedido.getStringExtra("start"));
        assertEquals("04/01/2026", pedido.getStringExtra("end"));
        assertTrue(pedido.getStringExtra("verse").startsWith("Speak of the book of the law always"));
        assertTrue(pedido.getStringExtra("verse").endsWith("Joshua 1:8"));
    }

    /**
     * Opens the reading progress screen through its drawer item; tests fetch the fragment with
     * Ecra.mostrado afterwards.
     */
    private static MainActivity abrir() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ecra.abrir(main, R.id.menu_reading_progress, ReadingProgressFragment.class);
        return main;
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays the list out at 480 by 800 so the RecyclerView creates its row views;
     * getChildAt counts children, which matches positions only while the list sits at its top.
     */
    private static View linha(RecyclerView lista, int posicao) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 800);
        return lista.getChildAt(posicao);
    }
}
