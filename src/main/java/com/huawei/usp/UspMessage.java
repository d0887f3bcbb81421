package com.huawei.usp;

/**
 * A message between the Java side and a native module: the header (instance, source and
 * destination pid and resource, message type) plus the tagged values of the bundle it extends.
 */
public class UspMessage extends UspBundle {
    private final int instId;

    private final int srcPid;

    private final int dstPid;

    private final int srcResId;

    private final int dstResId;

    private final int msg;

    private android.os.Bundle data;

    public UspMessage(int instId, int srcPid, int dstPid, int srcResId, int dstResId, int msg) {
        this.instId = instId;
        this.srcPid = srcPid;
        this.dstPid = dstPid;
        this.srcResId = srcResId;
        this.dstResId = dstResId;
        this.msg = msg;
    }

    /**
     * A message sent from the Java side to the module pid: the same pid stands as source and
     * destination, so the module's answers come back to the callback registered under it.
     */
    public UspMessage(int instId, int pid, int srcResId, int dstResId, int msg) {
        this(instId, pid, pid, srcResId, dstResId, msg);
    }

    public int getInstId() {
        return instId;
    }

    public int getSrcPid() {
        return srcPid;
    }

    public int getDstPid() {
        return dstPid;
    }

    public int getSrcResId() {
        return srcResId;
    }

    public int getDstResId() {
        return dstResId;
    }

    public int getMsg() {
        return msg;
    }

    public int getMsgType() {
        return msg;
    }

    public android.os.Bundle getData() {
        return data;
    }

    public void setData(android.os.Bundle data) {
        this.data = data;
    }

    /**
     * Sends the message to its destination module through UspSys.
     */
    public int send() {
        return UspSys.sendMessage(this);
    }

    @Override
    public String toString() {
        return "UspMessage{inst=" + instId + ", src=" + srcPid + "/" + srcResId + ", dst=" + dstPid + "/"
            + dstResId + ", msg=" + msg + "}";
    }
}
