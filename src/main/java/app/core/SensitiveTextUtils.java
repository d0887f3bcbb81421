package app.core;

/**
 * Tells the speaker's text replies that carry sensitive content (its device log lines and the
 * password hash) from its status codes, so they are never read as a code.
 */
public final class SensitiveTextUtils {
    private SensitiveTextUtils() {
    }

    public static boolean isSensitive(String text) {
        return WifiPsdUtils.isDevLog(text) || WifiPsdUtils.isHashLog(text);
    }
}
