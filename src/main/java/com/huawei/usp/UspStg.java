package com.huawei.usp;

/**
 * The traversal gateway module of the USP SDK. Its library is loaded before the native init runs; init's
 * result is returned as is.
 */
public class UspStg {
    public static int initial() {
        UspSys.loadLibrary("uspstg");
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    /**
     * Adds the module to the login of the solution with the given priority.
     */
    public static native int loginAddPlugin(int solution, int priority);

    private static native int init();

    private static native int destroy();
}
