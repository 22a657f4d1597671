package com.brivilor.bibliateca.utils;

/**
 * Keys PreferenceUtils reads and writes in the default SharedPreferences.
 */
public enum PreferenceKeys {
    SETTINGS_DEFAULTS_LOADED("settings_defaults_loaded");

    private final String key;

    PreferenceKeys(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }
}
