/*
 * Exposes the push module's native entry points to Java: initial loads the native library and then
 * calls the native init, and deactivate calls the native destroy. objAlloc and objFree work with
 * natively allocated objects through int handles. The constants name attribute and message
 * identifiers, and setCallback and unsetCallback register and remove a UspSysCb for a context
 * under module id 32.
 */
package com.huawei.usp;

public class UspPush {

    // inner attributes ID
    public static final int JEN_UPUSH_IE_ACCOUNT = 0;
    public static final int JEN_UPUSH_IE_APPID = 1;
    public static final int JEN_UPUSH_IE_TOKEN = 2;
    public static final int JEN_UPUSH_IE_OSTYPE = 3;
    public static final int JEN_UPUSH_IE_LANGUAGE = 4;
    public static final int JEN_UPUSH_IE_EXPIRE = 5;
    
    public static final int JEN_UPUSH_IE_PUSHFLAG = 6;
    public static final int JEN_UPUSH_IE_RETCODE = 7;
    public static final int JEN_UPUSH_IE_RETDESC = 8;
    public static final int JEN_UPUSH_IE_PUSHEXPIRE = 9;

    // message Id
    public static final int JEN_UPUSH_MSG_REG = 0;
    public static final int JEN_UPUSH_MSG_UNREG = 1;
    public static final int JEN_UPUSH_NTY_RESULT = 2;
    
    private static native int init();
    private static native int destroy();
    
    public static native int objAlloc(int defaultBufSize, int defaultInnerAttrCount);
    public static native void objFree(int handle);

    /**
     * The library is loaded before init because init is a native method bound from it; init's
     * return code is passed back unchanged.
     */
    public static int initial() {
        // Load so library
        UspSys.loadLibrary("usppush");

        // Initialization the usppush module
        return init();
    }
    
    public static int deactivate() {

       return destroy();
    }

    // 32 is the push module id
    public static int setCallback(UspSysCb cb, int context){
       return UspSys.registerCallBack(32, context, cb);
    }
    
    public static int unsetCallback(int context){
	   return UspSys.unregisterCallBack(32, context);
    }
}
