package com.huawei.usp;

/**
 * The protocol stack module of the USP SDK. Its library is loaded before the native init runs; init's
 * result is returned as is.
 */
public class UspProtocol {
    public static int initial() {
        UspSys.loadLibrary("uspprotocol");
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    private static native int init();

    private static native int destroy();
}
