/*
 * Keeps a shared table from digest algorithm name to an Integer bit size, filled once by a static
 * initializer, plus a length check.
 */
package app.core;

import java.util.Hashtable;

final class DigestBitSizes {
    /**
     * False for null; true only when the length is strictly greater, so 16 bytes against 16 gives
     * false.
     */
    static boolean isLongerThan(byte[] digest, int minBytes) {
        return digest != null && digest.length > minBytes;
    }

    final static Hashtable digestBitSizes = new Hashtable();

    static {
        digestBitSizes.put("SHA-1", Integer.valueOf(128));
        digestBitSizes.put("SHA-224", Integer.valueOf(192));
        digestBitSizes.put("SHA-256", Integer.valueOf(256));
        digestBitSizes.put("SHA-384", Integer.valueOf(256));
        digestBitSizes.put("SHA-512", Integer.valueOf(256));
        digestBitSizes.put("SHA-512/224", Integer.valueOf(192));
        digestBitSizes.put("SHA-512/256", Integer.valueOf(256));
    }
}
