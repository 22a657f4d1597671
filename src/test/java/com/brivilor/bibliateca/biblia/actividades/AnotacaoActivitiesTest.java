/*
 * Exercises the verse-note screens against the databases set up by BibliaInstalada. Each test
 * launches an activity with the same extras its callers send (book, chapter, verse and module
 * path), drives its buttons, and then checks the result through the nota helper. That helper reads
 * BibliasDBAdapter directly, so saving and deleting are judged by what is in the database, not
 * only by what is on screen.
 */
package com.brivilor.bibliateca.biblia.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.BibliaInstalada;
import com.brivilor.bibliateca.biblia.database.BibliasDBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A verse note is written (EditarAnotacaoActivity), then read and deleted (VerAnotacaoActivity). */
@RunWith(RobolectricTestRunner.class)
public class AnotacaoActivitiesTest {

    /**
     * This one application context serves both tests and the helper for building intents and
     * opening adapters.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void editorSavesTheTypedNoteOfTheVerse() {
        // instalar has to run first: it creates the module folders, creates the database by
        // opening the adapter once, and returns the ASV path that is passed as caminho.
        String asv = BibliaInstalada.instalar();
        // As BibliaFragment.verAnotacao opens it for a verse that has no note yet.
        Intent pedido = new Intent(app, EditarAnotacaoActivity.class).putExtra("livro", 43)
                .putExtra("capitulo", 3).putExtra("versiculo", 16).putExtra("caminho", asv);
        // Paused and resumed once (a dialog over it) before the note is typed and saved.
        EditarAnotacaoActivity editor = Robolectric.buildActivity(EditarAnotacaoActivity.class, pedido).setup().pause().resume().get();
        // The verse shown is read from the module in caminho, at book 43, chapter 3, verse 16.
        String verso = ((TextView) editor.findViewById(R.id.versiculo)).getText().toString();
        assertTrue(verso, verso.startsWith("\"God loved the world"));

        ((EditText) editor.findViewById(R.id.et_texto)).setText("Deus amou o mundo");
        // The click handler runs synchronously, so the stored note is checked immediately with no
        // looper idle.
        editor.findViewById(R.id.salvar).performClick();

        assertEquals("Deus amou o mundo", nota(43, 3, 16));
        String titulo = ((TextView) editor.findViewById(R.id.nota_detalhe)).getText().toString();
        // Only the prefix and the trailing " 3:16" are checked; the book name between them is left
        // unchecked.
        assertTrue(titulo, titulo.startsWith("Anotações » ") && titulo.endsWith(" 3:16"));
    }

    @Test
    public void viewerShowsTheNoteAndDeletesIt() {
        String asv = BibliaInstalada.instalar();
        // As AnotacaoAdapterNew opens the bundled note on Romans 8:28.
        Intent pedido = new Intent(app, VerAnotacaoActivity.class).putExtra("livro", 45).putExtra("capitulo", 8)
                .putExtra("versiculo", 28).putExtra("pos_anotacao", 0).putExtra("caminho", asv);
        // The note checked here already sits in the installed database; nothing in this test
        // writes it.
        VerAnotacaoActivity ver = Robolectric.buildActivity(VerAnotacaoActivity.class, pedido).setup().get();
        assertEquals("Lembrar este versículo nos dias difíceis.",
                ((TextView) ver.findViewById(R.id.tv_texto)).getText().toString());
        // The stored date is shown in day "de" month "de" year order with 24-hour time.
        assertEquals("2 de Janeiro de 2024 08:30", ((TextView) ver.findViewById(R.id.nota_data)).getText().toString());
        String verso = ((TextView) ver.findViewById(R.id.versiculo)).getText().toString();
        assertTrue(verso, verso.contains("Those who love God find"));

        ver.findViewById(R.id.apagar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the confirmation queued on the main thread before the finish and
        // the deletion are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ver.isFinishing());
        // A null from nota means getAnotacao returned no row for Romans 8:28, so the note is gone.
        assertEquals(null, nota(45, 8, 28));
    }

    /**
     * Opens its own adapter so it reads committed data and not the activity's state.
     */
    private String nota(int livro, int capitulo, int versiculo) {
        BibliasDBAdapter db = new BibliasDBAdapter(app);
        db.open();
        Cursor c = db.getAnotacao(livro, capitulo, versiculo);
        // Column 3 is read without moveToFirst, so this relies on getAnotacao returning a cursor
        // already on its first row; an empty cursor gives null instead.
        String texto = c.getCount() > 0 ? c.getString(3) : null;
        db.close();
        return texto;
    }
}
