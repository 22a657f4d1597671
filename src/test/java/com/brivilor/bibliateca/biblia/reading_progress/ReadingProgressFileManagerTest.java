/*
 * Uses ReadingProgressFileManager directly against the test application's storage. Marking one
 * chapter twice keeps a single entry with its first date, and removing a chapter leaves the others
 * in the same book and in other books. A reset leaves the stored array empty.
 */
package com.brivilor.bibliateca.biblia.reading_progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadingProgressFileManagerTest {

    @Test
    public void chapterMarkedReadOnceAndUnmarkedAlone() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ReadingProgressFileManager gestor = new ReadingProgressFileManager(ctx);

        gestor.addElement(43, 3, "2026-12-01");
        // A repeat mark of book 43, chapter 3: the count of 2 below covers only chapters 3 and 4,
        // and the first date is the one kept.
        gestor.addElement(43, 3, "2026-12-02");
        gestor.addElement(43, 4, "2026-12-02");
        gestor.addElement(1, 1, "2026-12-03");

        assertEquals(2, gestor.loadElementsByBookId(43).length());
        assertEquals("2026-12-01", gestor.loadElementsByBookId(43).getJSONObject(0).getString("date"));

        // Only the pair (43, 3) goes; chapter 4 of the same book and book 1 stay.
        gestor.removeElement(43, 3);
        assertFalse(gestor.elementExists(43, 3));
        assertTrue(gestor.elementExists(43, 4));
        assertTrue(gestor.elementExists(1, 1));

        gestor.resetFile();
        assertEquals(0, gestor.readJson().length());
    }
}
