/*
 * Static Java bridge to the native "usphimpp2p" library: initial loads it and runs the native
 * init, and deactivate runs the native destroy, each logging first and returning the native
 * result. The constants are network-state message and element codes.
 */
package com.huawei.usp;

public class UspHiMpp2p {
    public static final int JEN_UHIMPP2P_MSG_NETWORK_STATE = 0x2;
    public static final int JEN_UHIMPP2P_IE_WIFI_CONNSTATE = 0x1;
    public static final int JEN_UHIMPP2P_IE_CELLULAR_CONNSTATE = 0x2;

    /**
     * 初始化Mpp2p业务
     *
     * @return 执行结果
     */
    public static int initial() {
        UspLog.d("UspHiMpp2p", "Load usphimpp2p.so");
        UspSys.loadLibrary("usphimpp2p");
        return init();
    }

    /**
     * 释放Mpp2p业务资源及上下文
     *
     * @return 执行结果
     */
    public static int deactivate() {
        UspLog.d("UspHiMpp2p", "Destroy usphimpp2p");
        return destroy();
    }

    private static native int init();

    private static native int destroy();

    public static native int objAlloc(int type, int subtype);

    public static native void objFree(int id);

}
