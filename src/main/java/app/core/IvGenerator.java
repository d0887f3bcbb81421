package app.core;

import java.security.SecureRandom;

/**
 * One shared SecureRandom for IVs, keys and nonces. getInstance and getSecureRandom hand out the
 * same generator.
 */
public final class IvGenerator {
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private IvGenerator() {
    }

    public static SecureRandom getInstance() {
        return SECURE_RANDOM;
    }

    public static SecureRandom getSecureRandom() {
        return SECURE_RANDOM;
    }
}
