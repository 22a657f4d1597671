/*
 * Checks that CertificadoActivity puts the name, dates and verse from its extras into the
 * certificate text, and that it writes the certificate as an image both when sharing and when
 * saving. Galeria is registered under the MediaStore authority, so the activity's inserts and file
 * writes land in cache files the test can inspect. Every insert adds one entry to ficheiros, which
 * is how the saved images are counted.
 */
package com.brivilor.bibliateca.biblia.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.TextView;

import com.brivilor.bibliateca.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CertificadoActivityTest {

    /** The certificate with the reader's name, dates and verse is saved to the gallery and shared as an image. */
    @Test
    public void certificateIsSavedAndSharedAsAnImage() {
        // Registering Galeria under MediaStore.AUTHORITY routes the resolver calls on MediaStore
        // URIs to it.
        Galeria galeria = Robolectric.setupContentProvider(Galeria.class, MediaStore.AUTHORITY);
        Intent dados = new Intent().putExtra("name", "Leitor").putExtra("start", "05/01/2025")
                .putExtra("end", "04/01/2026").putExtra("verse", "Versículo Josué 1:8");
        // visible() attaches the window and lays out the views, so they have real dimensions when
        // they are drawn into an image.
        CertificadoActivity certificado = Robolectric.buildActivity(CertificadoActivity.class, dados).setup().visible().get();
        String texto = ((TextView) certificado.findViewById(R.id.texto_imagem)).getText().toString();
        assertTrue(texto.contains("Leitor") && texto.contains("05/01/2025") && texto.contains("04/01/2026") && texto.contains("Josué 1:8"));

        certificado.findViewById(R.id.fab).performClick();
        // Sharing starts a chooser, and the actual share intent is carried inside it as
        // EXTRA_INTENT.
        Intent partilha = shadowOf(certificado).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", partilha.getType());
        // The stream URI is one that Galeria returned from insert, so it maps to the written file;
        // a non-empty file shows that image bytes were written.
        File imagem = galeria.ficheiros.get((Uri) partilha.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(imagem.length() > 0);

        shadowOf(certificado).clickMenuItem(R.id.imagem_guardar);
        // One image comes from the share and one from the save menu item, giving 2.
        assertEquals(2, galeria.ficheiros.size());
    }

    /** A gallery (MediaStore) that keeps each inserted image in a file. */
    public static class Galeria extends ContentProvider {
        /**
         * Keys are the URIs returned from insert, kept in insertion order.
         */
        final Map<Uri, File> ficheiros = new LinkedHashMap<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Both the number and the file name are taken before the put: the first insert gives
            // URI suffix 1 and file imagem0, the second gives 2 and imagem1.
            Uri imagem = Uri.withAppendedPath(uri, String.valueOf(ficheiros.size() + 1));
            ficheiros.put(imagem, new File(getContext().getCacheDir(), "imagem" + ficheiros.size()));
            return imagem;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns the mode string into flags; "w" includes create, so the file is made
            // the first time it is opened for writing.
            return ParcelFileDescriptor.open(ficheiros.get(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Every update reports one changed row without storing anything.
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
