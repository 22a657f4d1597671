/*
 * Opens each devotional pager from the drawer's chooser dialog and checks that it starts on the
 * page for today. StartTest.iniciar supplies the MainActivity. Today's page is worked out here
 * from the calendar: the bundled books hold 365 pages, so 29 February and every later day of a
 * leap year are mapped onto their common-year page. escolher taps an option of the latest dialog
 * and returns the fragment then shown.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.Ecra;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.app.activity.StartTest;
import com.brivilor.bibliateca.utils.Prefs;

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
        // DAY_OF_YEAR counts from 1 and the pager items count from 0, so 1 is subtracted.
        int diaDoAno = hoje.get(Calendar.DAY_OF_YEAR) - 1;
        boolean bissexto = hoje.getActualMaximum(Calendar.DAY_OF_YEAR) == 366;
        // In a leap year, days after February move back one page. For example, 1 March is day 61,
        // diaDoAno is 60 and the page is 59, the same page as 1 March in a common year. 29
        // February becomes the 28th, which is day 59 and page 58.
        int pagina = bissexto && hoje.get(Calendar.MONTH) > Calendar.FEBRUARY ? diaDoAno - 1 : diaDoAno;

        assertEquals(DevocionalFragment.class, escolher(main, 0).getClass());
        assertEquals(pagina, ((ViewPager) Ecra.mostrado(main).getView().findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(escolher(main, 1) instanceof DevocionalMoodyFragment);
        assertEquals(pagina, ((ViewPager) Ecra.mostrado(main).getView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    /**
     * The drawer item only opens a dialog. Option 0 or 1 in its list picks the pager, and the tap
     * must come before Ecra.mostrado is read.
     */
    private static Fragment escolher(MainActivity main, int opcao) {
        Ecra.abrir(main, R.id.nav_devocional);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, opcao, 0);
        return Ecra.mostrado(main);
    }
}
