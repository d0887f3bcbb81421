package com.huawei.usp;

/**
 * The HTTP client module of the USP SDK. Its library is loaded before the native init runs; init's
 * result is returned as is.
 */
public class UspHttp {
    public static int initial() {
        UspSys.loadLibrary("usphttp");
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    private static native int init();

    private static native int destroy();
}
