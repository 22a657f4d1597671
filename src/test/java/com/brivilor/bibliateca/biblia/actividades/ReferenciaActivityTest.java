/*
 * Starts ReferenciaActivity for John 3:16 the way the reader does and checks its title and its
 * cross-reference list: two entries, each a reference with that verse's text from the chosen
 * Bible.
 */
package com.brivilor.bibliateca.biblia.actividades;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.BibliaInstalada;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferenciaActivityTest {

    @Test
    public void listsTheVersesCrossReferencesWithTheirText() {
        BibliaInstalada.instalar();
        // As BibliaFragment.verReferencia opens it for John 3:16.
        Intent pedido = new Intent(RuntimeEnvironment.getApplication(), ReferenciaActivity.class)
                .putExtra("livro", 43).putExtra("capitulo", 3).putExtra("VERSAO_BIBLIA", 0)
                .putExtra("versiculo", 16).putExtra("texto_completo", "John 3:16");
        // The rows are read with getChildAt straight after setup, with no manual measure or
        // layout, so they must already be attached at this point.
        ReferenciaActivity referencias = Robolectric.buildActivity(ReferenciaActivity.class, pedido).setup().get();

        assertEquals("John 3:16", referencias.getTitle().toString());
        RecyclerView lista = referencias.findViewById(R.id.recyclerview);
        // Exactly two cross-references are stored for this verse in the installed data.
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("Romans 8:32", texto(lista, 0, R.id.referencia));
        // The view named favorito holds the referenced verse's full text.
        assertEquals("He did not hold back his own Son but gave him up for us all; with him he will surely give us everything else.",
                texto(lista, 0, R.id.favorito));
        assertEquals("Romans 8:39", texto(lista, 1, R.id.referencia));
    }

    /**
     * Row indexes match adapter positions only while the list is unscrolled and every row is
     * attached, as it is with these two entries.
     */
    private static String texto(RecyclerView lista, int linha, int id) {
        return ((TextView) lista.getChildAt(linha).findViewById(id)).getText().toString();
    }
}
