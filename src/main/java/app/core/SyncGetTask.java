package app.core;

/**
 * Sends a GET through the device syncer's REST client ("voipv2") off the caller's thread.
 */
public class SyncGetTask implements Runnable {
    private final DeviceCallSender syncer;
    private final String path;
    private final ProgressListener listener;

    public SyncGetTask(DeviceCallSender syncer, String path, ProgressListener listener) {
        this.syncer = syncer;
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void run() {
        DeviceCallSender.sendGetRequest(path, listener);
    }
}
