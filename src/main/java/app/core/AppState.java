/*
 * Holds process-wide static state: a string value read and replaced through a getter and setter,
 * and debug and ready flags exposed through getters only.
 */
package app.core;

public final class AppState {
    private static String value = "";
    private static boolean ready;
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static synchronized boolean isReady() {
        return ready;
    }
    
    public static String getValue() {
        return value;
    }
    
    public static void setValue(String value) {
        AppState.value = value;
    }
}
