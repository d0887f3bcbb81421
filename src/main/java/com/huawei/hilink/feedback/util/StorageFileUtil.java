/*
 * Supplies random bytes from a SecureRandom that prefers the SHA1PRNG algorithm and falls back to
 * the platform default when that algorithm is unavailable.
 */
package com.huawei.hilink.feedback.util;

import com.huawei.hilink.common.log.LogUtil;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * storage file util
 */

public class StorageFileUtil {
    private static final String TAG = "FeedbackDetailActivity/StorageFileUtil";
    /**
     * Fills the whole passed array in place, and builds a new generator on every call.
     */
    public static void getRandomBytes(byte[] randoms) {
        createSecureRandom().nextBytes(randoms);
    }
    public static SecureRandom createSecureRandom() {
        SecureRandom secRandom = null;
        try {
            secRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "NoSuchAlgorithmException");
        }
        if (secRandom == null) {
            secRandom = new SecureRandom();
        }
        // One value is drawn before the generator is handed out.
        secRandom.nextInt();
        return secRandom;
    }
}
