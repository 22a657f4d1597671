/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here).
 * A stand-in with only the members the app calls; there is no ad server here, so no ad ever loads.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    /** The real library's code for "no ad to show". */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
