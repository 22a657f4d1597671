/*
 * Wraps the app's default SharedPreferences in a process-wide singleton so callers read and write
 * values by PreferenceKeys constant through static helpers. init must run first, because every
 * static getter and edit() go through instance(), which throws until init has stored the object.
 * On its first run init also loads the XML defaults into the preferences and records a flag there
 * so later launches skip that load.
 */
package com.brivilor.bibliateca.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.brivilor.bibliateca.R;

import java.util.Set;

public class PreferenceUtils {

    private static PreferenceUtils instance;
    private final Context context;

    private PreferenceUtils(Context context) {
        this.context = context;
    }

    synchronized public static void init(Context context) {
        if (instance == null) {
            instance = new PreferenceUtils(context);
            // This read works only because instance was assigned on the line above; moving it
            // earlier would make instance() throw IllegalStateException.
            boolean settingsLoaded = getBoolean(PreferenceKeys.SETTINGS_DEFAULTS_LOADED, false);
            if (!settingsLoaded) {
                // Passing true makes setDefaultValues read the XML again each time this branch
                // runs; the flag written next limits the branch to the first launch.
                PreferenceManager.setDefaultValues(context, R.xml.preferencias, true);
                edit().putBoolean(PreferenceKeys.SETTINGS_DEFAULTS_LOADED.key(), true).apply();
            }
        }
    }

    public static PreferenceUtils instance() throws IllegalStateException {
        // Copies the field to a local so the null check and the return see the same value.
        PreferenceUtils localInstance = instance;
        if (localInstance == null) {
            throw new IllegalStateException("PreferenceUtils must be initialized before use!");
        }
        return localInstance;
    }

    public static boolean getBoolean(PreferenceKeys key, boolean defaultVal) {
        return instance().preferences().getBoolean(key.key(), defaultVal);
    }

    public static int getInt(PreferenceKeys key, int defaultVal) {
        return instance().preferences().getInt(key.key(), defaultVal);
    }

    public static long getLong(PreferenceKeys key, long defaultVal) {
        return instance().preferences().getLong(key.key(), defaultVal);
    }

    public static float getFloat(PreferenceKeys key, float defaultVal) {
        return instance().preferences().getFloat(key.key(), defaultVal);
    }

    public static String getString(PreferenceKeys key, String defaultVal) {
        return instance().preferences().getString(key.key(), defaultVal);
    }

    public static Set<String> getStringSet(PreferenceKeys key, Set<String> defaultVal) {
        return instance().preferences().getStringSet(key.key(), defaultVal);
    }

    /**
     * Each call returns a fresh editor, and changes persist only after the caller calls apply or
     * commit on it.
     */
    public static SharedPreferences.Editor edit() {
        return instance().preferences().edit();
    }

    public SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
