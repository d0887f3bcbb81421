package app.core;

import java.util.Arrays;

/**
 * Null-safe byte array helpers for value classes that keep their own copy of key material.
 */
final class ByteArrayUtils {
    private ByteArrayUtils() {
    }

    /**
     * A copy of the array, or null for null.
     */
    static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    /**
     * A hash of the contents; 0 for null.
     */
    static int hash(byte[] data) {
        return Arrays.hashCode(data);
    }
}
