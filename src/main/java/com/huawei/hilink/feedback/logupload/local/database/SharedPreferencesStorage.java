/*
 * Lazily created singleton that saves the auto check time policy as an int in the private
 * "feedback" preferences of the application held by AppContext. The application must be stored in
 * AppContext before setAutoCheckTimePolicy is called, because the preferences are fetched from it
 * on every write.
 */
package com.huawei.hilink.feedback.logupload.local.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hilink.feedback.logupload.utils.AppContext;

/**
 * Access SharedPreferences
 */
public final class SharedPreferencesStorage {
    private static final int POLICY_MIN = 0;

    private static final String FEEDBACK_SHARED = "feedback";

    private static final String AUTO_CHECK_POLICY = "autoCheck_policy";

    private static final Object LOCK = new Object();

    private static volatile SharedPreferencesStorage sInstance = null;

    private SharedPreferencesStorage() {
    }

    /**
     * get SharedPreferencesStorage instance
     */
    public static SharedPreferencesStorage getInstance() {
        // Double-checked locking: the volatile field lets this unlocked check skip LOCK once the
        // instance exists, and the check inside LOCK stops two racing threads from each creating
        // one.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new SharedPreferencesStorage();
                }
            }
        }
        return sInstance;
    }

    /**
     * Set the automatic check time policy.
     * 
     * @param policy The auto check time policy, ignored when negative
     */
    public final void setAutoCheckTimePolicy(int policy) {
        // A policy of -1 returns without touching storage, while 0 and above are written.
        if (policy < POLICY_MIN) {
            return;
        }
        SharedPreferences setting = AppContext.getInstance().getApplication()
            .getSharedPreferences(FEEDBACK_SHARED, Context.MODE_PRIVATE);
        if (setting != null && setting.edit() != null) {
            setting.edit().putInt(AUTO_CHECK_POLICY, policy).commit();
        }
    }
}
