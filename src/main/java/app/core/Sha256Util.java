package app.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha256Util {
    /**
     * Hashes the string with SHA-256 into a lowercase hex string
     *
     * @param src string to hash
     * @return hex digest, or null for null input or a missing algorithm
     */
    public static String sha256(String src) {
        if (src == null) {
            return null;
        }
        try {
            MessageDigest messageDigest
                    = MessageDigest.getInstance("SHA-256");
            messageDigest.update(src.getBytes(StandardCharsets.UTF_8));
            byte byteBuffer[] = messageDigest.digest();

            StringBuffer strHexString = new StringBuffer();
            for (int i = 0; i < byteBuffer.length; i++) {
                // Masking with 0xff maps the signed byte to 0..255. For example, byte -1 gives
                // "ff" rather than "ffffffff".
                String hex = Integer.toHexString(0xff & byteBuffer[i]);
                // Values below 16 get a leading zero, so 0x0a becomes "0a" and the digest is
                // always 64 hex characters.
                if (hex.length() < 2) {
                    strHexString.append(0);
                }
                strHexString.append(hex);
            }
            return strHexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
