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
}
