/*
 * Static logging front end: each level method maps to a fixed priority number and passes a message
 * to Logger, either joined by the private log helper or built by LogFormatter. The debug and
 * verbose flags are process-wide static state, set by the setters and read only by isLoggable and
 * isVerbose. None of the log methods checks these flags, so any gating must happen before the
 * call.
 */
package app.core;

import androidx.annotation.NonNull;

public final class AppLogger {
    private static boolean debug = false;
    private static boolean verbose = false;
    /**
     * Null until setLogTag is called; the log methods use the tag passed to them, not this field.
     */
    private static String logTag;
    
    public static void setDebug(boolean debug) {
        AppLogger.debug = debug;
    }
    
    public static boolean isVerbose() {
        return verbose;
    }
    
    public static void setVerbose(boolean verbose) {
        AppLogger.verbose = verbose;
    }
    
    public static String getLogTag() {
        return logTag;
    }
    
    public static void setLogTag(@NonNull String logTag) {
        AppLogger.logTag = logTag;
    }
    
    public static void debugLog(String tag, Object... objects) {
        log(1, tag, objects);
    }
    
    public static void logTagged(String tag, String message, Object... objects) {
        log(7, tag, new Object[]{message, objects});
    }
    
    public static void infoLog(String tag, Object... objects) {
        log(2, tag, objects);
    }
    
    public static void infoFormatted(String tag, Object... objects) {
        new LogFormatter();
        Logger.log(2, tag, LogFormatter.format(objects).toString());
    }
    
    public static void warnLog(String tag, Object... objects) {
        log(3, tag, objects);
    }
    
    public static void warnFormatted(String tag, Object... objects) {
        new LogFormatter();
        Logger.log(3, tag, LogFormatter.format(objects).toString());
    }
    
    public static void errorLog(String tag, Object... objects) {
        log(4, tag, objects);
    }
    
    public static void errorFormatted(String tag, Object... objects) {
        new LogFormatter();
        Logger.log(4, tag, LogFormatter.format(objects).toString());
    }
    
    public static void verboseLog(String tag, Object... objects) {
        log(0, tag, objects);
    }
    
    public static boolean isLoggable() {
        return verbose || debug;
    }
    
    /**
     * Joins params in order: each non-null one gets a leading space and is cut to 1000 characters,
     * while each null adds "null" with no space, so {"a", null, "b"} gives " anull b". A null
     * array logs nothing at all, and an empty array logs an empty string.
     */
    private static void log(int priority, String tag, Object... params) {
        if (params != null) {
            int length = params.length;
            StringBuilder sb = new StringBuilder(100);
            if (length != 0) {
                for (Object param : params) {
                    if (param == null) {
                        sb.append("null");
                    } else {
                        sb.append(" ");
                        String text = param.toString();
                        // Each parameter is cut to at most 1000 characters
                        if (text.length() <= 1000) {
                            sb.append(text);
                        } else {
                            sb.append(text.substring(0, 1000));
                        }
                    }
                }
            }
            Logger.log(priority, tag, sb.toString());
        }
    }
}
