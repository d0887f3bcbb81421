package app.core;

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
}
