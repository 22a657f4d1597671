/*
 * Opens LinkTextoActivity with the extras a #b link sends, without a module path, and checks that
 * it loads the whole chapter from the Bible picked by VERSAO_BIBLIA and shows the 1-based
 * reference as its title.
 */
package com.brivilor.bibliateca.biblia.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilor.bibliateca.R;
import com.brivilor.bibliateca.biblia.BibliaInstalada;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinkTextoActivityTest {

    @Test
    public void linkWithoutModulePathShowsThePassageFromTheChosenBible() {
        BibliaInstalada.instalar();
        // As DevocionalPagerAdapter opens a #b link: 0-based chapter and verse, no "caminho".
        Intent link = new Intent(RuntimeEnvironment.getApplication(), LinkTextoActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("livro", 43).putExtra("VERSAO_BIBLIA", 0).putExtra("livro_nome", "John")
                .putExtra("capitulo", 2).putExtra("versiculo", 15);
        LinkTextoActivity passagem = Robolectric.buildActivity(LinkTextoActivity.class, link).setup().get();

        // Worked: chapter 2 and verse 15 are shown as 3:16, after the book name taken from
        // livro_nome and followed by the version's short name.
        assertEquals("John 3:16 • ASV", passagem.getTitle().toString());
        ListView lista = passagem.findViewById(R.id.list_cap);
        // The whole chapter is listed, 36 rows, not only the linked verse.
        assertEquals(36, lista.getAdapter().getCount());
        // Rows are 0-based, so position 15 is verse 16 and its text starts with "16. ".
        View linha = lista.getAdapter().getView(15, null, lista);
        String texto = ((TextView) linha.findViewById(R.id.versiculo)).getText().toString();
        assertTrue(texto, texto.startsWith("16. God loved the world"));
    }
}
