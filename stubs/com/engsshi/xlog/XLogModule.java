// Stand-in for the React Native xlog package (com.engsshi.xlog.XLogModule): its static helpers the Java code calls,
// writing through Tencent Mars xlog's Log (levels 0 verbose .. 5 fatal).
package com.engsshi.xlog;

import com.tencent.mars.xlog.Log;

public final class XLogModule {
    private XLogModule() {
    }

    public static void log(int level, String tag, String message) {
        switch (level) {
            case Log.LEVEL_VERBOSE:
                Log.v(tag, message);
                break;
            case Log.LEVEL_DEBUG:
                Log.d(tag, message);
                break;
            case Log.LEVEL_INFO:
                Log.i(tag, message);
                break;
            case Log.LEVEL_WARNING:
                Log.w(tag, message);
                break;
            case Log.LEVEL_ERROR:
                Log.e(tag, message);
                break;
            default:
                Log.f(tag, message);
                break;
        }
    }

    /**
     * Writes the lines buffered so far to the log file.
     */
    public static void logFlashSync() {
        Log.appenderFlush(true);
    }
}
