package app.core;

/**
 * Runnable that runs the static DeviceCallSender.processObjId with the objId and handler captured
 * here.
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
        DeviceCallSender.processObjId(objId, handler);
    }
}
