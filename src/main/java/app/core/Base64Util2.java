package app.core;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Text and byte helpers around the app's codecs: a decrypted secret comes back as UTF-8 bytes and
 * is turned into its text, a text is turned into bytes before encryption, and key bytes are wiped
 * once used.
 */
public final class Base64Util2 {
    private Base64Util2() {
    }

    /**
     * @return the UTF-8 text of the bytes, or "" for null
     */
    public static String decode(byte[] data) {
        return bytesToString(data);
    }

    public static String encode(byte[] data) {
        return bytesToString(data);
    }

    public static String encodeToString(byte[] data) {
        return bytesToString(data);
    }

    public static String bytesToString(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * @return the UTF-8 bytes of the text, or an empty array for null
     */
    public static byte[] stringToBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] getBytes(String text) {
        return stringToBytes(text);
    }

    /**
     * Overwrites the bytes with zeros (null is left alone).
     */
    public static void clear(byte[] data) {
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }

    public static void wipe(byte[] data) {
        clear(data);
    }
}
