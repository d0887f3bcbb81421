package com.huawei.usp;

/**
 * The operation and maintenance module of the USP SDK. Its library is loaded before the native init runs; init's
 * result is returned as is.
 */
public class UspOmp {
    public static int initial() {
        UspSys.loadLibrary("uspomp");
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    /**
     * Adds the module to the login of the solution with the given priority.
     */
    public static native int loginAddPlugin(int solution, int priority);

    public static native int loginRmvPlugin(int solution, int priority);

    /**
     * Callbacks are registered under JPID_OMP for the solution.
     */
    public static int setCallback(int solution, UspSysCb cb) {
        return UspSys.registerCallBack(UspPid.JPID_OMP, solution, cb);
    }

    public static native int objAlloc(int instId, int cookie);

    public static native void objFree(int objId);

    private static native int init();

    public static native int destroy();
}
