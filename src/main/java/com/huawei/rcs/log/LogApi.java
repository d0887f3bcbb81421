package com.huawei.rcs.log;

import android.util.Log;

/**
 * Log lines of the RCS layer, written to the Android log under the caller's tag.
 */
public final class LogApi {
    private LogApi() {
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
