/*
 * Opens ImageActivity with a verse and its reference as extras and checks that both appear
 * unchanged in the image layout.
 */
package com.brivilor.bibliateca.biblia.actividades;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.brivilor.bibliateca.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @Test
    public void showsTheVerseAndItsReferenceOnTheImage() {
        // As BibliaFragment.partilharVersiculosImagem opens it.
        Intent pedido = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("texto", "God loved the world")
                .putExtra("referencia", "John 3:16 • ASV");
        ImageActivity imagem = Robolectric.buildActivity(ImageActivity.class, pedido).setup().get();

        // Both views are found inside imageLayout, so the text has to be part of the layout that
        // forms the image.
        TextView texto = imagem.findViewById(R.id.imageLayout).findViewById(R.id.texto_imagem);
        TextView referencia = imagem.findViewById(R.id.imageLayout).findViewById(R.id.referencia);
        assertEquals("God loved the world", texto.getText().toString());
        assertEquals("John 3:16 • ASV", referencia.getText().toString());
    }
}
