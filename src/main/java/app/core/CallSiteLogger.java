package app.core;

import android.util.Log;

/**
 * Trace points of the key agreement and transport code. Each call writes the place it was made
 * from (class, method and line) to the log at its level; the report and failure calls log as
 * errors, the ok calls as info.
 */
public final class CallSiteLogger {
    private static final String TAG = "ErrorReporter";

    private CallSiteLogger() {
    }

    private static String callSite() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] is this method, [1] the level method, [2] the caller
        if (stack.length < 3) {
            return "unknown";
        }
        StackTraceElement caller = stack[2];
        return caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber();
    }

    public static void debug() {
        Log.d(TAG, callSite());
    }

    public static void trace() {
        Log.v(TAG, callSite());
    }

    public static void logTrace() {
        Log.v(TAG, callSite());
    }

    public static void info() {
        Log.i(TAG, callSite());
    }

    public static void reportOk() {
        Log.i(TAG, "ok at " + callSite());
    }

    public static void warn() {
        Log.w(TAG, callSite());
    }

    public static void reportWarning() {
        Log.w(TAG, "warning at " + callSite());
    }

    public static void error() {
        Log.e(TAG, callSite());
    }

    public static void logError() {
        Log.e(TAG, callSite());
    }

    public static void report() {
        Log.e(TAG, "error at " + callSite());
    }

    public static void reportFailure() {
        Log.e(TAG, "failure at " + callSite());
    }
}
