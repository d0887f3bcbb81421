/*
 * Debounces clicks process-wide: a call within 500 ms of the last accepted one, in either clock
 * direction, returns true without updating the stored time.
 */
package app.core;

public class ClickFilter {
    private static final String TAG = ClickFilter.class.getSimpleName();

    private static long lastClickTime = 0;

    private ClickFilter() {
    }

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) < 500) {
            AppLogger.warnLog(TAG, "Cilck is to fast");
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
