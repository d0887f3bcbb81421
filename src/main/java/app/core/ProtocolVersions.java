package app.core;

import java.util.List;

/**
 * The key agreement protocol versions this side supports, the one in use and the latest known.
 */
public final class ProtocolVersions {
    public static volatile List<String> supportedVersions;

    public static volatile String currentVersion;

    public static volatile String latestVersion;

    private ProtocolVersions() {
    }
}
