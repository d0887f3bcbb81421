/*
 * Returns the SHA-256 digest of a string's UTF-8 bytes, reporting the call site and returning an
 * empty array on null input.
 */
package app.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    public static byte[] sha256(String text) {
        if (text == null) {
            CallSiteLogger.report();
            return new byte[0];
        }

        byte[] result;
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // A successful digest is 32 bytes, so a length of 0 marks failure.
            result = digest.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            CallSiteLogger.report();
            result = new byte[0];
        }
        return result;
    }
}
