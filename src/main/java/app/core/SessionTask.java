package app.core;

/**
 * Asks the cloud for the new speaker's session off the config handler's thread.
 */
public final class SessionTask implements Runnable {
    private final BleDataConfigHelper helper;

    private final String deviceId;

    private final String authCode;

    private final int retryCount;

    public SessionTask(BleDataConfigHelper helper, String deviceId, String authCode, int retryCount) {
        this.helper = helper;
        this.deviceId = deviceId;
        this.authCode = authCode;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        helper.requestSession(deviceId, authCode, retryCount);
    }
}
