/*
 * Installs the Bible and the sample reading plan module, then walks the plan screens from the
 * drawer. The list row shows the plan's length, and the detail shows the 7 days, today's label and
 * that day's two readings. A ticked reading is read back through FileManager under the plan name,
 * and setDateStart is checked to rewrite the start date while keeping the ticked ids. Finally a
 * reading opens BibliaFragment, and Back returns to the plan detail.
 */
package com.brivilor.bibliateca.biblia.readingplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.Ecra;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.BibliaInstalada;
import com.brivilor.bibliateca.biblia.fragmentos.BibliaFragment;
import com.brivilor.bibliateca.utils.Prefs;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReadingPlanTest {

    /**
     * The sample plan (7 days, day 4 a rest row) is listed with its length; its detail shows the 7
     * days and today's readings; a check mark is saved to the plan's JSON and kept by a change of
     * start date; a reading opens the Bible and Back returns to the plan.
     */
    @Test
    public void planListDetailCheckSavedAndBackFromTheBibleReturnsToThePlan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BibliaInstalada.instalar();
        // Both installations happen before MainActivity is built, so the plan list finds the
        // module when it loads.
        instalarPlano(app);
        new Prefs(app).setBoolean("FIRST_LAUNCH", false);
        new Prefs(app).setBoolean("keepShowingAds", true); // the ad choice made: the drawer opens screens at once
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Called without a class, Ecra.abrir returns whatever fragment the drawer item shows,
        // hence the instanceof check.
        Fragment lista = Ecra.abrir(main, R.id.menu_reading_plan);
        assertTrue(lista instanceof ReadingPlansListFragment);
        View plano = linha(lista.getView().findViewById(R.id.recyclerview), 0);
        assertEquals("7 dias", ((TextView) plano.findViewById(R.id.status_subtitle)).getText().toString());

        plano.performClick();
        // The tap's fragment change is posted, so the looper is idled before the detail is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ReadingPlanDetailFragment detalhe = (ReadingPlanDetailFragment) Ecra.mostrado(main);
        RecyclerView dias = detalhe.getView().findViewById(R.id.calendarRecyclerView);
        assertEquals(7, dias.getAdapter().getItemCount());
        // A plan starting today is on day 1; the label counts against the plan's 7 days.
        assertEquals("Dia 1 de 7", ((TextView) detalhe.getView().findViewById(R.id.today)).getText().toString());
        RecyclerView leituras = detalhe.getView().findViewById(R.id.bibleVerses);
        assertEquals(2, leituras.getAdapter().getItemCount());

        linha(leituras, 0).findViewById(R.id.checkBox).performClick();
        // The JSON file is keyed by the plan's name, the same name as the module.
        FileManager ficheiro = new FileManager(app, "PlanoPalavraViva");
        // Ticking the first reading stores its id, 1001, as the only completed item.
        assertEquals(Collections.singletonList("1001"), ficheiro.loadData(app).getCompletedItemIds());
        // Moving the start two days back must only change the start date, stored as yyyy-MM-dd;
        // the completed ids stay as they were.
        detalhe.setDateStart(LocalDate.now().minusDays(2));
        assertEquals(LocalDate.now().minusDays(2).toString("yyyy-MM-dd"), ficheiro.loadData(app).getStartDate());
        assertEquals(Collections.singletonList("1001"), ficheiro.loadData(app).getCompletedItemIds());

        // Tapping the reading row itself, not its check box, opens the Bible.
        linha(leituras, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Ecra.mostrado(main) instanceof BibliaFragment);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Ecra.mostrado(main) instanceof ReadingPlanDetailFragment);
    }

    /** The sample plan module the build makes (data/readingplan), installed as ModulosActivity leaves it. */
    private void instalarPlano(Application app) throws Exception {
        // The module is given by its path under the installed data, as the build lays it out.
        BibliaInstalada.instalarModulo("readingplan/PlanoPalavraViva.SQLite3");
    }

    /**
     * Lays the list out at 480 by 800 so its rows exist; the child index equals the position only
     * while the list is at its top.
     */
    private static View linha(RecyclerView lista, int posicao) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 800);
        return lista.getChildAt(posicao);
    }
}
