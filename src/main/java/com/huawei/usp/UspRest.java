/*
 * Wraps the native usprest library: initial requests its load and then calls init, deactivate
 * calls destroy, and setCallback registers under JPID_REST.
 */
package com.huawei.usp;

//功能说明：基于HTTP的一些命令的集合
public class UspRest {

    public static int initial(){
        int iret;

        UspSys.loadLibrary("usprest");

        iret = init();

        return iret;
    }

    public static int deactivate(){
        return destroy();
    }

    public static int setCallback(int evt, UspSysCb evtCb){
        return UspSys.registerCallBack(UspPid.JPID_REST, evt, evtCb);
    }

    public static native int objAlloc(int objId, int objItfTier);
    public static native void objFree(int objHandle);
    /**
     * Java allows these static methods to be declared after the methods that call them.
     */
    private static native int init();
    private static native int destroy();
}
