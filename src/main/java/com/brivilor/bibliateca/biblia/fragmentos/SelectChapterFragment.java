/*
 * Chapter variant of the shared chapter/verse picker: the chosen value is handed to SelectActivity
 * as its chapter.
 */
package com.brivilor.bibliateca.biblia.fragmentos;

import com.brivilor.bibliateca.biblia.actividades.SelectActivity;

public class SelectChapterFragment extends AbstractSelectChapterVerseFragment {
    @Override
    protected void onSelected(SelectActivity act, String result) {
        act.setChapter(result);
    }

    @Override
    public String toString() {
        return "SelectChapter";
    }
}
