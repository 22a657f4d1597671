package com.brivilor.bibliateca.biblia.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.app.activity.StartTest;
import com.brivilor.bibliateca.utils.Prefs;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The drawer's devotional chooser opens the Pela Graça pager (code 32) and the Moody pager (code 37) on today's page. */
@RunWith(RobolectricTestRunner.class)
public class DevocionalPagersTest {

    @Test
    public void bothPagersOpenOnToday() throws Exception {
        new Prefs(RuntimeEnvironment.getApplication()).setBoolean("FIRST_LAUNCH", false);
        MainActivity main = StartTest.iniciar();
        // The bundled devotionals hold one page a day in date order, 29 February read as the 28th.
        Calendar hoje = Calendar.getInstance();
        if (hoje.get(Calendar.MONTH) == Calendar.FEBRUARY && hoje.get(Calendar.DAY_OF_MONTH) == 29) {
            hoje.set(Calendar.DAY_OF_MONTH, 28);
        }
        int diaDoAno = hoje.get(Calendar.DAY_OF_YEAR) - 1;
        boolean bissexto = hoje.getActualMaximum(Calendar.DAY_OF_YEAR) == 366;
        int pagina = bissexto && hoje.get(Calendar.MONTH) > Calendar.FEBRUARY ? diaDoAno - 1 : diaDoAno;

        assertEquals(DevocionalFragment.class, escolher(main, 0).getClass());
        assertEquals(pagina, ((ViewPager) mostrado(main).getView().findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(escolher(main, 1) instanceof DevocionalMoodyFragment);
        assertEquals(pagina, ((ViewPager) mostrado(main).getView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    private static Fragment escolher(MainActivity main, int opcao) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_devocional, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, opcao, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return mostrado(main);
    }

    private static Fragment mostrado(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
