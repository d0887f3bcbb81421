/*
 * Lazily created singleton plus a static helper that stores the auto-check policy in the
 * app-private "feedback" preferences file.
 */
package app.core;

import android.content.SharedPreferences;

public final class FeedbackPolicy {
    private static volatile FeedbackPolicy sInstance = null;
    private static final Object sObj = new Object();

    private FeedbackPolicy() {
    }

    public static FeedbackPolicy getInstance() {
        if (sInstance == null) {
            synchronized (sObj) {
                if (sInstance == null) {
                    sInstance = new FeedbackPolicy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Negative policies are ignored, so only zero and up are stored. commit blocks until the write
     * finishes and returns a success flag, which is not checked here.
     */
    public static void saveAutoCheckPolicy(int policy) {
        if (policy < 0) {
            return;
        }
        SharedPreferences sharedPreferences = ApplicationHolder.getInstance().application.getSharedPreferences("feedback", 0);
        if (sharedPreferences != null && sharedPreferences.edit() != null) {
            sharedPreferences.edit().putInt("autoCheck_policy", policy).commit();
        }
    }
}
