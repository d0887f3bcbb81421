package com.huawei.hilink.common.util;

import android.util.Base64;

import java.security.SecureRandom;

import app.core.AesUtil;

/**
 * Makes random keys.
 */
public final class GenerateUtil {
    private static final int KEY_LENGTH = 16;

    private static final int SKE_DATA_LENGTH = 32;

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static final SecureRandom RANDOM = new SecureRandom();

    private GenerateUtil() {
    }

    /**
     * A random 16 byte key, Base64 encoded (the form CommonLibUtil.whiteBoxEncrypt takes).
     *
     * @return the key
     */
    public static String generateKey() {
        return Base64.encodeToString(randomBytes(KEY_LENGTH), Base64.NO_WRAP);
    }

    /**
     * A new ske in the form CommonLibUtil.getAesKey reads: 32 hex characters of iv, then the Base64
     * text of 32 random bytes encrypted with the app key and that iv. Empty when encryption fails.
     *
     * @return the ske
     */
    public static String genAesKey() {
        byte[] iv = randomBytes(KEY_LENGTH);
        byte[] plain = randomBytes(SKE_DATA_LENGTH);
        byte[] cipher;
        try {
            cipher = AesCbc.encrypt(plain, AesUtil.descramble(CommonLibUtil.getKey()), iv);
        } catch (java.security.GeneralSecurityException exception) {
            return "";
        }
        return toHex(iv) + Base64.encodeToString(cipher, Base64.NO_WRAP);
    }

    private static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte value : bytes) {
            builder.append(HEX[(value >> 4) & 0xF]).append(HEX[value & 0xF]);
        }
        return builder.toString();
    }
}
