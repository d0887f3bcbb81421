package app.core;

/**
 * Sends a POST through the device syncer's REST client off the caller's thread; the result goes
 * to the listener (onUpdate for a sent request, onFinish for a refused one).
 */
public class SyncPostTask implements Runnable {
    private final DeviceCallSender syncer;
    private final Object body;
    private final String path;
    private final String subjectId;
    private final ProgressListener listener;

    public SyncPostTask(DeviceCallSender syncer, Object body, String path, String subjectId,
                        ProgressListener listener) {
        this.syncer = syncer;
        this.body = body;
        this.path = path;
        this.subjectId = subjectId;
        this.listener = listener;
    }

    @Override
    public void run() {
        DeviceCallSender.sendPostRequest(body, path, subjectId, listener);
    }
}
