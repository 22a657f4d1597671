/*
 * Callback that receives a clicked view and its list position.
 */
package com.brivilor.bibliateca.biblia.readingplan.calendar;

import android.view.View;

public interface OnItemClickedListener
{
    void onClickView(View view, int position);
}
