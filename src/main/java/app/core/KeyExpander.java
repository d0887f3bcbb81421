package app.core;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The expand step of HKDF (RFC 5869) over HMAC-SHA256: stretches the pseudo-random key made by
 * {@link HmacUtil} to the asked number of bytes, bound to the info bytes.
 */
public final class KeyExpander {
    private static final String ALGORITHM = "HmacSHA256";

    private static final int HASH_LENGTH = 32;

    private KeyExpander() {
    }

    /**
     * T(0) is empty, T(i) = HMAC(prk, T(i-1) | info | i); the output is the first length bytes of
     * T(1) | T(2) | ...
     */
    public static byte[] expand(byte[] prk, byte[] info, int length)
            throws InvalidKeyException, NoSuchAlgorithmException {
        if (length < 0 || length > 255 * HASH_LENGTH) {
            throw new IllegalArgumentException("invalid output length " + length);
        }
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec(prk, ALGORITHM));
        byte[] out = new byte[length];
        byte[] block = new byte[0];
        int offset = 0;
        for (int counter = 1; offset < length; counter++) {
            mac.update(block);
            if (info != null) {
                mac.update(info);
            }
            mac.update((byte) counter);
            block = mac.doFinal();
            int count = Math.min(block.length, length - offset);
            System.arraycopy(block, 0, out, offset, count);
            offset += count;
        }
        return out;
    }
}
