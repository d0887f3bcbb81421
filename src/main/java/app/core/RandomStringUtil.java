package app.core;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Ids for the messages sent to the speaker.
 */
public final class RandomStringUtil {
    private RandomStringUtil() {
    }

    /**
     * @return a new random id, one for each message
     */
    public static String generate() {
        return UUID.randomUUID().toString();
    }

    /**
     * Random filler for AesUtil.scramble: large enough that a payload of the maximum 64 bytes,
     * spread to index (i + n) * 8 - 2, stays inside it.
     *
     * @return 1024 random bytes
     */
    public static byte[] generateRandomBytes() {
        byte[] bytes = new byte[1024];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
