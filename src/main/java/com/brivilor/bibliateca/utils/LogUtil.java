/*
 * Static wrappers over android.util.Log with a compile-time switch. Debug, verbose and info calls
 * log only when ENABLE_LOGS is true; warning, error and wtf calls always forward to Log.
 */
package com.brivilor.bibliateca.utils;

public class LogUtil {
    /**
     * Private, so the class is used only through its static methods.
     */
    private LogUtil(){}

    /**
     * With this constant set to false, the d, v and i bodies never log; setting it to true turns
     * all three levels back on.
     */
    private static final boolean ENABLE_LOGS = false;

    public static void d(String tag, String message) {
        if (ENABLE_LOGS) android.util.Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (ENABLE_LOGS) android.util.Log.d(tag, message, throwable);
    }

    public static void v(String tag, String message) {
        if (ENABLE_LOGS) android.util.Log.v(tag, message);
    }

    public static void v(String tag, String message, Throwable throwable) {
        if (ENABLE_LOGS) android.util.Log.v(tag, message, throwable);
    }

    public static void i(String tag, String message) {
        if (ENABLE_LOGS) android.util.Log.i(tag, message);
    }

    public static void i(String tag, String message, Throwable throwable) {
        if (ENABLE_LOGS) android.util.Log.i(tag, message, throwable);
    }

    /**
     * From here down the flag is not checked, so these levels reach the log in every build.
     */
    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        android.util.Log.w(tag, message, throwable);
    }

    public static void wtf(String tag, String message) {
        android.util.Log.wtf(tag, message);
    }

    public static void wtf(String tag, String message, Throwable throwable) {
        android.util.Log.wtf(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
