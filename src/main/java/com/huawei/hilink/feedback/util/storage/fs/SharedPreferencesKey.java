package com.huawei.hilink.feedback.util.storage.fs;

/**
 * used to define SharedPreferences common field
 */

public interface SharedPreferencesKey {
    // feedback preferences name
    String FEEDBACK_SP = "feedback";

    String DEVICE_ID = "";
    /**
     * Interface fields are implicitly public static final, so implementers inherit them.
     */
    String DEVICE_TOKEN_KEY = "device_token_key";
}
