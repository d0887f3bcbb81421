package app.core;

/**
 * Log Request Forwarder
 */
final class LogForwarder implements UpgradeEventCallback {
    /**
     * Stateless adapter: every event goes unchanged to ApkUpgradeManager.onDownloadStatus.
     */
    public static final LogForwarder INSTANCE = new LogForwarder();

    public LogForwarder() {
    }

    @Override
    public final void onEvent(int code, String message, Object progress) {
        ApkUpgradeManager.onDownloadStatus(code, message, progress);
    }
}
