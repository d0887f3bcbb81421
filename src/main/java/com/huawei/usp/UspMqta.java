/*
 * Lists the integer codes for the native MQTA library and wraps its lifecycle: initial loads
 * uspmqta then calls native init, deactivate calls the private native destroy, and setCallback
 * registers under index 90; the remaining methods are native.
 */
package com.huawei.usp;

public class UspMqta {
    public static final int JEN_UMQTA_IE_COOKIE = 3;
    public static final int JEN_UMQTA_IE_PAYLOAD = 0;
    public static final int JEN_UMQTA_IE_QOS = 2;
    public static final int JEN_UMQTA_IE_TOPIC = 1;
    /**
     * SUB is 0 and PUB 1; the NTY codes 100 to 102 sit above them, with RESULT_OK and RESULT_FAIL
     * at 20 and 21.
     */
    public static final int JEN_UMQTA_MSG_USER_PUB = 1;
    public static final int JEN_UMQTA_MSG_USER_SUB = 0;
    public static final int JEN_UMQTA_NTY_BODY = 100;
    public static final int JEN_UMQTA_NTY_PUBACK = 102;
    public static final int JEN_UMQTA_NTY_RESULT_FAIL = 21;
    public static final int JEN_UMQTA_NTY_RESULT_OK = 20;
    public static final int JEN_UMQTA_NTY_STATUS = 101;
    /**
     * DECODE_ON is 0 and DECODE_OFF is 1, the reverse of a true/false reading.
     */
    public static final int JEN_UMQTA_DECODE_ON = 0;
    public static final int JEN_UMQTA_DECODE_OFF = 1;
    
    static private native int init();
    
    public static int initial() {
        UspSys.loadLibrary("uspmqta");

        return init();
    }
    
    static private native int destroy();
 
    public static int deactivate() {
        return destroy();
    }

    // registers the callback with the native layer under this module's index
    public static int setCallback(int obj, UspSysCb cb) {
        return UspSys.registerCallBack(90, obj, cb);
    }

    static public native int objAlloc(int size, int mvar);
    static public native void objFree(int objId);
    
    static public native int loginAddPlugin(int objId, int binder);
    static public native int getObjId(int id);
}
