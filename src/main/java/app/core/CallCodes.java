/*
 * Holds three process-wide static int values with plain getters and setters. The status starts at
 * -1, while call type and mode start at 0, and no access to them is synchronized.
 */
package app.core;

public final class CallCodes {
    private static int cachedStatus = -1;
    private static int cachedCallType;
    private static int cachedCallMode;

    public static int getCachedCallType() {
        return cachedCallType;
    }

    public static void setCachedCallType(int type) {
        cachedCallType = type;
    }

    public static int getCachedCallMode() {
        return cachedCallMode;
    }

    public static void setCachedCallMode(int mode) {
        cachedCallMode = mode;
    }

    public static int getCachedStatus() {
        return cachedStatus;
    }

    public static void setCachedStatus(int val) {
        cachedStatus = val;
    }
}
