/*
 * Static logging front end: init stores the backend obtained from HwidLogger, and each log method
 * forwards the tag and message to it. Calls made before init are silently dropped.
 */
package app.core;

import android.content.Context;

public final class LogFacade {
    private static LogBackend delegate;

    public static synchronized void init(Context context) {
        delegate = HwidLogger.getInstance(context);
    }

    /**
     * Logs at debug level only when condition is true and a backend has been set.
     */
    public static void logIfEnabled(String tag, String msg, boolean condition) {
        // The field is copied into a local so that the null check and the call use the same
        // reference even if init replaces it in between.
        LogBackend backend = delegate;
        if (backend != null && condition) {
            backend.debug(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        LogBackend backend = delegate;
        if (backend != null) {
            backend.debug(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        LogBackend backend = delegate;
        if (backend != null) {
            backend.warn(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        LogBackend backend = delegate;
        if (backend != null) {
            backend.error(tag, msg);
        }
    }
}
