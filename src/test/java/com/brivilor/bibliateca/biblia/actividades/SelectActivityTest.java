/*
 * Runs the book, chapter and verse picker under Robolectric and checks both what it returns and
 * what it records. The activity starts from an intent that carries a position, a book, a version
 * index, a chapter and the path that BibliaInstalada.instalar() returns. Three taps go through
 * escolher: first the book list, then the chapter grid, then the verse grid. The test then checks
 * the result intent and the single row the picker writes to the read-texts table.
 */
package com.brivilor.bibliateca.biblia.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.AbsListView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.BibliaInstalada;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    @Test
    public void pickedBookChapterAndVerseAreReturnedAndLoggedAsRead() {
        Intent pedido = new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class)
                .putExtra("position", 0).putExtra("livro", 1).putExtra("VERSAO_BIBLIA", 0)
                .putExtra("capitulo", 1).putExtra("caminho", BibliaInstalada.instalar());
        SelectActivity picker = Robolectric.buildActivity(SelectActivity.class, pedido).setup().get();

        // The tap position is 0-based, so 42 is the 43rd book; the result below reports it as 43.
        escolher(picker, R.id.list, 42);                      // John
        // The count comes back from the chapter grid that the book tap built. The tap at position
        // 2 picks chapter 3.
        assertEquals(21, escolher(picker, R.id.gridview, 2)); // John has 21 chapters; chapter 3
        assertEquals(36, escolher(picker, R.id.gridview, 15)); // John 3 has 36 verses; verse 16

        // The verse tap alone finishes the picker, with no confirm step.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent escolha = shadowOf(picker).getResultIntent();
        // Taps are 0-based and the extras are 1-based: 42 becomes 43, 2 becomes 3 and 15 becomes
        // 16.
        assertEquals(43, escolha.getIntExtra("livro", 0));
        assertEquals(3, escolha.getIntExtra("capitulo", 0));
        assertEquals(16, escolha.getIntExtra("versiculo", 0));

        BibliasDBAdapter db = new BibliasDBAdapter(picker);
        db.open();
        Cursor lido = db.getTextosLidos();
        Calendar hoje = Calendar.getInstance();
        // The single pick logs exactly one read row, not one per page visited.
        assertEquals(1, lido.getCount());
        // The columns are read in this order: book, chapter, verse, day, month, year.
        // Calendar.MONTH counts from 0, so 1 is added to match the stored month.
        int[] esperado = {43, 3, 16, hoje.get(Calendar.DAY_OF_MONTH), hoje.get(Calendar.MONTH) + 1, hoje.get(Calendar.YEAR)};
        for (int i = 0; i < esperado.length; i++) {
            assertEquals(esperado[i], lido.getInt(i));
        }
        db.close();
    }

    /** Taps an entry of the page shown and returns how many entries that page had. */
    private static int escolher(SelectActivity picker, int lista, int posicao) {
        // Idling the main looper runs any work the previous tap posted, so the page it builds
        // exists before findViewById.
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView pagina = picker.findViewById(lista);
        // The count is taken before the click, because the click moves the picker on to its next
        // page or finishes it.
        int total = pagina.getAdapter().getCount();
        pagina.performItemClick(null, posicao, posicao);
        return total;
    }
}
