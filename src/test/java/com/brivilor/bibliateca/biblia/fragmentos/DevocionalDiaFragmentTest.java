/*
 * Checks that the start screen shows today's devotional from the database without its date
 * heading. MainActivity starts with FIRST_LAUNCH off, and the test asserts the screen shown is
 * DevocionalDiaFragment. It reads the Pela Graça row for today's month and day straight from
 * BibliasDBAdapter. It removes the first paragraph of that row's HTML, renders the rest with
 * Html.fromHtml, and compares the result with the text in the versiculo view.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.text.Html;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.app.activity.Ecra;
import com.brivilor.bibliateca.app.activity.MainActivity;
import com.brivilor.bibliateca.biblia.BibliaInstalada;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;
import com.brivilor.bibliateca.utils.DataActual;
import com.brivilor.bibliateca.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevocionalDiaFragmentTest {

    @Test
    public void startScreenShowsTodaysDevotionalWithoutItsDateHeading() {
        BibliaInstalada.instalar();
        new Prefs(RuntimeEnvironment.getApplication()).setBoolean("FIRST_LAUNCH", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment inicio = Ecra.mostrado(main);
        assertEquals(DevocionalDiaFragment.class, inicio.getClass());

        // Today's row (the test runs outside "pt", so Pela Graça), which opens with the date heading.
        DataActual hoje = new DataActual();
        BibliasDBAdapter db = new BibliasDBAdapter(main);
        db.open();
        // The row is looked up by month and day only, so the same row serves every year.
        Cursor dia = db.getPelaGracaDia(hoje.getMes(), hoje.getDia());
        // Column 3 of the row holds the devotional's HTML.
        String html = dia.getString(3);
        db.close();
        // This precondition shows that the stored HTML really opens with the date heading, so the
        // comparison below proves the screen drops it.
        assertTrue(html.startsWith("<p><strong><em>" + hoje.DiaMes()));

        String texto = ((TextView) inicio.getView().findViewById(R.id.versiculo)).getText().toString();
        // Everything up to and including the first "</p>" (4 characters) is cut off. The screen
        // must show exactly the rendered remainder.
        assertEquals(Html.fromHtml(html.substring(html.indexOf("</p>") + 4)).toString(), texto);
    }
}
