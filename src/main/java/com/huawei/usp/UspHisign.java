/*
 * Wraps the native usphisign library: initial logs, has UspSys load the library and calls init,
 * deactivate logs and calls destroy, and callbacks register under JPID_HISIGN.
 */
package com.huawei.usp;

public class UspHisign {

    public static native int objAlloc(int objId, int objItfTier);
    public static native void objFree(int objHandle);
    private static native int init();
    private static native int destroy();
    /**
     * Private; exposed only through initFeatureConfig, which passes all four arguments unchanged
     * and returns the native result.
     */
    private static native int initFeaConfig(String path, String name, String key, int editType);
    public static native void buildRootFactor(int factor);
    public static native int loginAddPlugin(int selfId, int utId);
    public static native int loginRmvPlugin(int selfId, int utId);

    public static int initial(){
        int iret;

        // This debug line goes through UspLog's native println, so it needs that logging library
        // to be loaded already.
        UspLog.d("ENI-JNI", "Load usphisign.so");
        UspSys.loadLibrary("usphisign");

        iret = init();

        return iret;
    }

    public static int initFeatureConfig(String path, String name, String key, int editType){
        return initFeaConfig(path, name, key, editType);
    }

    public static int deactivate(){
        UspLog.d("ENI-JNI", "destroy UspHisgin.");
        return destroy();
    }

    public static int setCallback(int evt, UspSysCb evtCb){
        return UspSys.registerCallBack(UspPid.JPID_HISIGN, evt, evtCb);
    }

    public static int unsetCallback(int evt){
        return UspSys.unregisterCallBack(UspPid.JPID_HISIGN, evt);
    }

}
