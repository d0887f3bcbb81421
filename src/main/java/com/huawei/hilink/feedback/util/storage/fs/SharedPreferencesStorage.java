/*
 * Exposes the feedback SharedPreferences key constants through one lazily created instance;
 * getInstance is synchronized, so concurrent first calls still build only one object.
 */
package com.huawei.hilink.feedback.util.storage.fs;

/**
 * Singleton holder for the feedback SharedPreferences keys
 */

public final class SharedPreferencesStorage implements SharedPreferencesKey {
    private static SharedPreferencesStorage instance;

    public static synchronized SharedPreferencesStorage getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesStorage();
        }
        return instance;
    }

    private SharedPreferencesStorage() {
    }
}
