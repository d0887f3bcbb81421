/*
 * Static Java bridge that loads and initializes the native "usphitun" library, tears it down, and
 * forwards callback registration to UspSys with the fixed value 153.
 */
package com.huawei.usp;

public class UspHiTun {
    public static int initial() {
        UspSys.loadLibrary("usphitun");
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    public static int setCallback(int msgType, UspSysCb callback) {
        return UspSys.registerCallBack(153, msgType, callback);
    }

    public static int unsetCallback(int msgType) {
        return UspSys.unregisterCallBack(153, msgType);
    }


    private static native int init();

    private static native int destroy();

    public static native int objAlloc(int type, int subtype);

    public static native void objFree(int id);
}
