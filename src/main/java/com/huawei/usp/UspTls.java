package com.huawei.usp;

/**
 * The TLS module of the USP SDK. Its library is loaded before the native init runs; init's
 * result is returned as is.
 */
public class UspTls {
    public static int initial() {
        UspSys.loadLibrary("usptls");
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    private static native int init();

    private static native int destroy();
}
