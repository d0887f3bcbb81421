package com.huawei.usp;

/**
 * The conference room module of the USP SDK. Its library is loaded before the native init runs; init's
 * result is returned as is.
 */
public class UspRoom {
    public static int initial() {
        UspSys.loadLibrary("usproom");
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    /**
     * Callbacks are registered under JPID_ROOM for the solution.
     */
    public static int setCallback(int solution, UspSysCb cb) {
        return UspSys.registerCallBack(UspPid.JPID_ROOM, solution, cb);
    }

    public static native String getVersion();

    public static native String getProductVersion();

    public static native String getBuildTime();

    private static native int init();

    private static native int destroy();
}
