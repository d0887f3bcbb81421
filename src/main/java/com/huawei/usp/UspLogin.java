package com.huawei.usp;

/**
 * The user login module of the USP SDK. Its library is loaded before the native init runs; init's
 * result is returned as is.
 */
public class UspLogin {
    public static int initial() {
        UspSys.loadLibrary("usplogin");
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    /**
     * Callbacks are registered under JPID_ULOGIN for the solution.
     */
    public static int setCallback(int solution, UspSysCb cb) {
        return UspSys.registerCallBack(UspPid.JPID_ULOGIN, solution, cb);
    }

    public static native int objAlloc(int instId, int cookie);

    public static native void objFree(int objId);

    /**
     * Tells the login that the network changed: state, access type, local address, radio
     * technology, APN, and the proxy address and port.
     */
    public static native int netChange(int instId, int state, int accessType, String localIp, String radio,
        String apn, String proxyIp, String proxyPort);

    private static native int init();

    private static native int destroy();
}
