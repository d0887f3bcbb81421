package com.huawei.sci;

import android.util.Log;

/**
 * Log lines of the SCI layer, written to the Android log under the caller's tag.
 */
public final class SciLog {
    private SciLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * A formatted line; the arguments fill the format as String.format does.
     */
    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(java.util.Locale.ROOT, format, args));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(java.util.Locale.ROOT, format, args));
    }

    /**
     * A line about a call into the SDK's API.
     */
    public static void logApi(String tag, String msg) {
        Log.i(tag, "[API] " + msg);
    }

    /**
     * A line about a notification the engine sent up.
     */
    public static void logNty(String tag, String msg) {
        Log.i(tag, "[NTY] " + msg);
    }
}
