/*
 * Stores and reads typed values in a private SharedPreferences file named after the app_name
 * string resource, separate from the default preferences that PreferenceUtils uses. A single
 * editor is created in the constructor and shared by every setter; each setter puts its value and
 * calls apply, so the change is visible to readers at once and written to disk in the background.
 * Fixed-key helpers cover the premium counters and the ad and download switches.
 */
package com.brivilor.bibliateca.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivilor.bibliateca.R;

public class Prefs {
 
    private final SharedPreferences sharedPreferences;
    /**
     * Reused by every setter, so any edit left pending on it is flushed by the next apply or
     * commit from any method.
     */
    private final SharedPreferences.Editor editor;    

    public Prefs(Context context) {
    	this.sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    	this.editor = sharedPreferences.edit();
    }
 
    public void setInt(String propertyName, int value) {
    	this.editor.putInt(propertyName, value);
    	this.editor.apply();
    }
 
    public void setString(String propertyName, String value) {
    	this.editor.putString(propertyName, value);
    	this.editor.apply();
    }

    public void setPremium(int value) {
        this.editor.putInt("Premium", value);
        this.editor.apply();
    }

    public void setPremiumSubscription(int value) {
        this.editor.putInt("PremiumSubscription", value);
        this.editor.apply();
    }

    public void setBoolean(String propertyName, boolean value) {
        this.editor.putBoolean(propertyName, value);
        this.editor.apply();
    }

    public boolean getBoolean(String propertyName, boolean defaultValue) {
        return this.sharedPreferences.getBoolean(propertyName, defaultValue);
    }

    public void setLong(String propertyName, long value) {
        this.editor.putLong(propertyName, value);
        this.editor.apply();
    }

    public long getLong(String propertyName, long defaultValue) {
        return this.sharedPreferences.getLong(propertyName, defaultValue);
    }

    public int getInt(String propertyName, int defaultValue) {
    	return this.sharedPreferences.getInt(propertyName, defaultValue);
    }
 
    public String getString(String propertyName, String defaultValue) {
    	return this.sharedPreferences.getString(propertyName, defaultValue);
    }

    /**
     * Returns 0 when the key has never been written; getPremiumSubscription uses the same default.
     */
    public int getPremium() {
        return this.sharedPreferences.getInt("Premium", 0);
    }

    public int getPremiumSubscription() {
        return this.sharedPreferences.getInt("PremiumSubscription", 0);
    }

    /**
     * Goes through getBoolean, so an unset key yields false; canDownload behaves the same way.
     */
    public boolean isRemoveAd() {
        return getBoolean("isRemoveAd", false);
    }

    public boolean canDownload() {
        return getBoolean("canDownload", false);
    }

    public void setIsRemoveAd(boolean value) {
        this.editor.putBoolean("isRemoveAd", value);
        this.editor.apply();
    }

    public void setCanDownload(boolean value) {
        this.editor.putBoolean("canDownload", value);
        this.editor.apply();
    }

    /**
     * Writes synchronously on the calling thread, unlike the apply in each setter, and its boolean
     * success result is discarded.
     */
    public void commit(){
        editor.commit();
    }
}
