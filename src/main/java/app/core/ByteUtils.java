/*
 * Small byte-array helpers for wiping, concatenation, UTF-8 encoding, secure random generation and
 * lowercase hex conversion in both directions. All methods are static, and the only shared state
 * is the hex digit table. Most of them treat null or empty input as empty instead of throwing.
 */
package app.core;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public final class ByteUtils {
    /**
     * toHex indexes this table by a nibble value from 0 to 15, which is why its output is
     * lowercase.
     */
    private static final char[] hexDigits = "0123456789abcdef".toCharArray();

    public static void zeroize(byte[] bytes) {
        // The caller's array is overwritten in place so secret bytes do not linger, and null is
        // ignored.
        if (bytes != null) {
            Arrays.fill(bytes, (byte) 0);
        }
    }

    // Concatenates the arrays in order, skipping null ones.
    public static byte[] concat(byte[]... arrays) {
        // The first pass sums the lengths so the result is allocated once at its exact size. For
        // example, {0}, {1, 2} and null give {0, 1, 2}.
        int length = 0;
        for (byte[] array : arrays) {
            if (array != null) {
                length += array.length;
            }
        }

        byte[] combined = new byte[length];
        int offset = 0;
        for (byte[] array : arrays) {
            if (array != null) {
                System.arraycopy(array, 0, combined, offset, array.length);
                offset += array.length;
            }
        }
        return combined;
    }

    public static byte[] utf8Bytes(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch exists only to
            // satisfy the checked exception.
            return new byte[0];
        }
    }

    public static byte[] randomBytes(int length) {
        // A zero or negative length gives an empty array instead of the NegativeArraySizeException
        // that new byte[length] would throw.
        if (length <= 0) {
            return new byte[0];
        }
        Random secureRandom = new SecureRandom();

        byte[] randomData = new byte[length];
        secureRandom.nextBytes(randomData);
        return randomData;
    }

    public static String toHex(byte[] array) {
        if (array == null || array.length == 0) {
            return "";
        }
        char[] hexChars = new char[array.length * 2];
        for (int j = 0; j < array.length; j++) {
            // Masking with 0xFF maps negative bytes into 0 to 255 so the shifts index the table
            // correctly; byte -1 becomes 255 and then "ff".
            int c = array[j] & 0xFF;
            hexChars[j * 2] = (char) hexDigits[c >>> 4];
            hexChars[j * 2 + 1] = (char) hexDigits[c & 0x0F];
        }
        return String.valueOf(hexChars);
    }

    // Odd-length input is left-padded with '0'; any non-hex digit yields an empty array.
    public static byte[] fromHex(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return new byte[0];
        }

        int i;
        int length = hex.length();
        if (length % 2 != 0) {
            // The padding keeps the value unchanged: "abc" becomes "0abc" and decodes to {0x0a,
            // 0xbc}.
            hex = "0" + hex;
            length++;
        }

        byte[] bytes = new byte[(length / 2)];
        for (i = 0; i < length; i += 2) {
            // Character.digit accepts upper and lower case hex digits and returns -1 for any other
            // character.
            int highDigit = Character.digit(hex.charAt(i), 16);
            int lowDigit = Character.digit(hex.charAt(i + 1), 16);
            if (highDigit == -1 || lowDigit == -1) {
                return new byte[0];
            }
            // For "bc" this computes 11 * 16 + 12 = 188, which is stored as byte -68.
            bytes[i / 2] = (byte) ((highDigit << 4) + lowDigit);
        }

        return bytes;
    }
}
