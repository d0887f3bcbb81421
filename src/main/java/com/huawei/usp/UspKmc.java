package com.huawei.usp;

/**
 * The key management module of the USP SDK. Its library is loaded before the native init runs; init's
 * result is returned as is.
 */
public class UspKmc {
    public static int initial() {
        UspSys.loadLibrary("uspkmc");
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    private static native int init();

    private static native int destroy();
}
