package app.core;

import android.util.Base64;

/**
 * base64编解码工具
 *
 */
public final class Base64Util {
    /**
     * bytes to base64 str
     *
     * @param input bytes
     * @param flag  flag
     * @return String
     */
    public static String encodeBase64(byte[] input, int flag) {
        // Any exception gives "", so a failure looks the same as an empty result.
        try {
            return Base64.encodeToString(input, flag);
        } catch (Exception ex) {
            ex.getMessage();
            return "";
        }
    }

    /**
     * base64 string to bytes
     *
     * @param input base64 String
     * @param flag  flag
     * @return byte[]
     */
    public static byte[] decodeBase64(String input, int flag) {
        try {
            // Any exception gives an empty array, so bad input looks the same as empty input.
            return Base64.decode(input, flag);
        } catch (Exception ex) {
            ex.getMessage();
            return new byte[0];
        }
    }
}
