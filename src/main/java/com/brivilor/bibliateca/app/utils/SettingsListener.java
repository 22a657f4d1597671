/*
 * Callback contract for switching dark mode on or off.
 */
package com.brivilor.bibliateca.app.utils;

public interface SettingsListener {

    void disableDarkMode();
    void enableDarkMode();

}
