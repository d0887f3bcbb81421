package com.huawei.hilink.common.util;

import android.util.Base64;

/**
 * Base64 text of byte arrays.
 */
public final class Base64Coder {
    private Base64Coder() {
    }

    /**
     * Encodes data as one line of Base64.
     *
     * @param data the data; null gives an empty string
     * @return Base64 text
     */
    public static String encode(byte[] data) {
        return encode(data, Base64.NO_WRAP);
    }

    /**
     * Encodes data as Base64 with android.util.Base64 flags.
     *
     * @param data the data; null gives an empty string
     * @param flags android.util.Base64 flags
     * @return Base64 text
     */
    public static String encode(byte[] data, int flags) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, flags);
    }
}
