/*
 * Computes a keyed MAC of a string and returns it Base64 encoded. digest rejects empty input.
 * digestToByte then builds a key from the UTF-8 bytes of the key string, gets a Mac for the
 * algorithm named in the security configuration, and runs it over the UTF-8 bytes of the data. On
 * a failure digestToByte logs and returns an empty array, which digest encodes as it is instead of
 * throwing.
 */
package com.huawei.hilink.feedback.logupload.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.huawei.hilink.common.log.LogUtil;

import app.core.CryptoException;
import app.core.SecurityConfigReader;

/**
 * HMAC helper used for generating the URL sign.
 */
public class HmacShaUtils {
    private static final String FEEDBACK_SHA_HASH_KEY = "feedbackLogDataPreferredHash";

    private static final String TAG = "HmacShaUtils";

    private static final int INDEX_DEFAULT = 0;

    private HmacShaUtils() {
    }

    /**
     * Digest.
     *
     * @param data data
     * @param key  key
     * @return Base64 encoded HMAC of the data, or an empty string.
     */
    public static String digest(String data, String key) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return "";
        }
        byte[] encryptResultByte = digestToByte(data, key);
        byte[] base64ResultByte = Base64.encode(encryptResultByte, Base64.DEFAULT);
        if (base64ResultByte == null) {
            return "";
        }
        return new String(base64ResultByte, StandardCharsets.UTF_8);
    }

    private static byte[] digestToByte(String data, String key) {
        byte[] dataB = data.getBytes(StandardCharsets.UTF_8);
        byte[] keyB = key.getBytes(StandardCharsets.UTF_8);
        try {
            // the MAC algorithm name is read from the configuration
            SecretKeySpec sk = new SecretKeySpec(keyB,
                SecurityConfigReader.InstanceHolder.getInstance().getConfigString(FEEDBACK_SHA_HASH_KEY));
            // The Mac is created from the algorithm stored in the key spec, so the key and the Mac
            // always name the same algorithm; an unknown name raises NoSuchAlgorithmException.
            Mac mac = Mac.getInstance(sk.getAlgorithm());
            mac.init(sk);
            // A new Mac is made on every call, so calls share no MAC state; doFinal processes the
            // whole input at once.
            byte[] result = mac.doFinal(dataB);
            return result;
        } catch (NoSuchAlgorithmException | InvalidKeyException | CryptoException e) {
            LogUtil.e(TAG, "digestToByte failed, the alg is not right or config error,will exit");
        }
        // A zero-length array marks the failure to the caller, since the exception itself is only
        // logged.
        return new byte[INDEX_DEFAULT];
    }
}
