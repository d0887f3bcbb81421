package com.huawei.sci;

/**
 * The native call engine: circuit-switched (ordinary phone) call states it must yield to.
 */
public final class SciCall {
    private SciCall() {
    }

    public static native int notifyCSIncoming(String number);

    public static native int notifyCSOutgoing(String number);

    public static native int notifyCSOffHook();

    public static native int notifyCSIdle();
}
