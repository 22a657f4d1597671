/*
 * Seeds the Bible database with two read passages, opens the reading log from the drawer and
 * checks that its rows list the newest reading first with reference and date. It then taps a row
 * and checks the book, chapter and verse arguments handed to BibliaFragment, goes Back, and clears
 * the log through its confirmation dialog. The database adapter is closed before MainActivity is
 * built and reopened afterwards for the final checks. Those checks confirm the log is empty and
 * that a reading inserted without a date gets today's day, month and year.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TextosLidosFragmentOldTest {

    @Test
    public void logListsNewestFirstOpensThePassageAndClears() {
        // The Bible is installed before the adapter is opened, since the book names read below
        // come from that database.
        BibliaInstalada.instalar();
        BibliasDBAdapter db = new BibliasDBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        // As the chapter picker records them: Psalm 23:1 on 1 Jan, then John 3:16 on 2 Jan.
        db.inserirTextoLido(19, 23, 1, 1, 1, 2024);
        // Recorded after Psalm 23:1 and with the later date, so the log is expected to list it
        // first.
        db.inserirTextoLido(43, 3, 16, 2, 1, 2024);
        // Column 2 of a book row is the name the log shows before chapter and verse, so the
        // expected references follow whatever names the installed Bible holds.
        String joao = db.getLivro(43).getString(2);
        String salmos = db.getLivro(19).getString(2);
        db.close();
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        // Both preferences are written before buildActivity, so the activity already sees them
        // when setup runs its first onCreate.
        prefs.setBoolean("FIRST_LAUNCH", false);
        prefs.setLong("lastAdTime", System.currentTimeMillis()); // no ad consent dialog before the screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Ecra.abrir selects the drawer item nav_pela_graca and returns the fragment shown, typed
        // as the given class.
        Fragment log = Ecra.abrir(main, R.id.nav_pela_graca, TextosLidosFragmentOld.class);
        RecyclerView lista = log.getView().findViewById(R.id.listaTextos);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals(joao + " 3:16", texto(lista, 0, R.id.referencia));
        // The date shows the day without a leading zero and the month as an upper-case
        // abbreviation, so 2 Jan 2024 reads "2-JAN-2024".
        assertEquals("2-JAN-2024", texto(lista, 0, R.id.data));
        assertEquals(salmos + " 23:1", texto(lista, 1, R.id.referencia));

        // Row 0 is John 3:16, the newest reading.
        lista.getLayoutManager().findViewByPosition(0).performClick();
        Fragment leitor = Ecra.mostrado(main, BibliaFragment.class);
        // The book number is passed as stored, but chapter and verse are one lower: 3:16 arrives
        // as capitulo 2 and versiculo 15.
        assertEquals(43, leitor.getArguments().getInt("livro"));
        assertEquals(2, leitor.getArguments().getInt("capitulo"));
        assertEquals(15, leitor.getArguments().getInt("versiculo"));

        main.onBackPressed(); // back to the log
        // The shown log is looked up again after Back, instead of reusing the reference held from
        // before the reader opened.
        log = Ecra.mostrado(main, TextosLidosFragmentOld.class);
        log.getView().findViewById(R.id.limpar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted to the main looper, so the visibility checks see
        // the emptied screen.
        shadowOf(Looper.getMainLooper()).idle();
        // An empty log shows the semtexto message and hides the clear button.
        assertEquals(View.VISIBLE, log.getView().findViewById(R.id.semtexto).getVisibility());
        assertEquals(View.GONE, log.getView().findViewById(R.id.limpar).getVisibility());
        // Reopens the same adapter object that was closed before the activity was built.
        db.open();
        assertEquals(0, db.getTextosLidos().getCount());

        // A reading recorded with no date is logged as today's.
        assertTrue(db.inserirTextoLido(1, 1, 1, "Gn 1:1"));
        Cursor hoje = db.getTextosLidos();
        DataActual data = new DataActual();
        // Columns 0 to 5 are book, chapter, verse, day, month and year; the "Gn 1:1" text passed
        // at insertion is not among them.
        assertEquals(Arrays.asList(1, 1, 1, data.getDia(), data.getMes(), data.getAno()),
                Arrays.asList(hoje.getInt(0), hoje.getInt(1), hoje.getInt(2), hoje.getInt(3), hoje.getInt(4), hoje.getInt(5)));
        db.close();
    }

    /**
     * Finds the row view by adapter position through the layout manager, so it works only for rows
     * already laid out on screen.
     */
    private static String texto(RecyclerView lista, int posicao, int id) {
        return ((TextView) lista.getLayoutManager().findViewByPosition(posicao).findViewById(id)).getText().toString();
    }
}
