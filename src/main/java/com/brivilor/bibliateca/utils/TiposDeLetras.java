/*
 * Loads typefaces from font files in the app's assets folder. Constructing the class stores its
 * Context in a static field that all the static getters share, so an instance must be created
 * before any getter runs, and each later construction replaces the context for every caller. Each
 * getter parses its font file into a new Typeface on every call rather than caching it.
 */
package com.brivilor.bibliateca.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TiposDeLetras {

	/**
	 * Null until the first constructor call; a getter called before then throws
	 * NullPointerException at context.getAssets().
	 */
	static Context context;
	
	public TiposDeLetras(Context context) {
        super();
        TiposDeLetras.context = context;
    }
	
	 public final static Typeface ROBOTO_REGULAR() {
        // The path is relative to the assets root, so this reads assets/fonts/Roboto-Regular.ttf;
        // every getter below follows the same pattern.
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    public final static Typeface GMedium() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Gotham_Medium.ttf");
    }

    public final static Typeface GBold() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Gotham_Bold.ttf");
    }

    public final static Typeface GBook() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Gotham_Book.ttf");
    }

    public final static Typeface ROBOTO_MEDIUM() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    public final static Typeface ROBOTO_LIGHT() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
    }

    public final static Typeface ROBOTO_THIN() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
    }

    public final static Typeface ROBOTO_BOLD() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    public final static Typeface ROBOTO_CONDENSED_LIGHT() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
    }

    public final static Typeface BRIE_LIGHT_REGULAR() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Brie_Light_Regular.ttf");
    }

    public final static Typeface SEGOE_UI_REGULAR() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Segoe_UI_Regular.ttf");
    }

    public final static Typeface BOOKERLY() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Bookerly.ttf");
    }

    /**
     * Reads assets/fonts/avg.ttf again on each call, so callers styling many views should keep the
     * returned object and reuse it.
     */
    public final static Typeface AVG() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/avg.ttf");
    }
}
