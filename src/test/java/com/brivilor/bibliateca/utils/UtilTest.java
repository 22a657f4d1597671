/*
 * Checks two helpers in Util. The Bible audio address for book 55 must use the second Timothy
 * name, and nomeLivro must give the first Timothy name for the book numbered just before it. The
 * "Gotham Book" font preference must load the Gotham_Book.ttf asset. The legacy graphics mode
 * makes the typeface's shadow a ShadowLegacyTypeface, whose font description holds the file path.
 */
package com.brivilor.bibliateca.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class UtilTest {

    @Test
    public void secondTimothyAudioIsNotFirstTimothy() {
        assertEquals("https://assets.gospelmais.com.br/biblia/2-timoteo/2-timoteo_3.mp3",
                Util.getAudioBibleUrl(55, "2 Timóteo", 3, "pt"));
        // Books 54 and 55 are neighbours with the same name apart from the number, so each must
        // keep its own.
        assertEquals("1-timoteo", Util.nomeLivro(54));
    }

    @Test
    public void gothamBookLoadsTheBookFont() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes the preference at once, before getTypeface reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("tipo_letra", "Gotham Book").commit();
        Typeface letra = Util.getTypeface(context);
        String ficheiro = ((ShadowLegacyTypeface) Shadow.extract(letra)).getFontDescription().getFamilyName();
        // The path is the failure message, so a wrong font file is shown when the check fails.
        assertTrue(ficheiro, ficheiro.endsWith("fonts/Gotham_Book.ttf"));
    }
}
