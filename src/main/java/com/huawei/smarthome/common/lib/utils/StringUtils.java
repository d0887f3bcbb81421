package com.huawei.smarthome.common.lib.utils;

/**
 * String and message size checks.
 */
public final class StringUtils {
    /**
     * Largest message taken in, in bytes (2 MB).
     */
    private static final int MAX_MESSAGE_BYTES = 2 * 1024 * 1024;

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * @return true when the message is larger than 2 MB; a null message is not
     */
    public static boolean isTooManyChar(byte[] content) {
        return content != null && content.length > MAX_MESSAGE_BYTES;
    }
}
