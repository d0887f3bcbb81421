package app.core;

/**
 * Runnable that sends the GET request for objId (its url) through DeviceCallSender, with the
 * handler captured here.
 */
public final class ProcessTask implements Runnable {
    private final String objId;
    private final DeviceCallSender owner;
    private final ProgressListener handler;

    public ProcessTask(DeviceCallSender owner, String objId, ProgressListener handler) {
        this.owner = owner;
        this.objId = objId;
        this.handler = handler;
    }

    @Override
    public final void run() {
        DeviceCallSender.sendGetRequest(objId, handler);
    }
}
