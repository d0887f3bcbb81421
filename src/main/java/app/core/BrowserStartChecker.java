package app.core;

import android.content.Intent;

/**
 * Tells whether the main activity was opened by a browser link inside the browser's own task: a
 * VIEW intent with the BROWSABLE category and a data uri, with the activity not the task's root.
 * Such a start is moved into a task of its own.
 */
public final class BrowserStartChecker {
    private BrowserStartChecker() {
    }

    public static boolean check(Intent intent, boolean isTaskRoot) {
        return intent != null && !isTaskRoot && Intent.ACTION_VIEW.equals(intent.getAction())
            && intent.hasCategory(Intent.CATEGORY_BROWSABLE) && intent.getData() != null;
    }
}
