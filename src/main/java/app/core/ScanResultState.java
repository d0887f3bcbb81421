package app.core;

/**
 * Whether the result of the current Bluetooth scan for new speakers has been taken: the first
 * handler that finds it unhandled claims it, so one scan offers at most one new speaker.
 */
public final class ScanResultState {
    private static final ScanResultState INSTANCE = new ScanResultState();

    public volatile boolean isHandled;

    private ScanResultState() {
    }

    public static ScanResultState getInstance() {
        return INSTANCE;
    }
}
