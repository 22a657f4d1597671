/*
 * Sets the status bar colour of the given activity's window.
 */
package com.brivilor.bibliateca.app.utils;

import android.app.Activity;

/**
 * Colours the window's status bar.
 */
public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
