/*
 * Gives integer codes for the native media-remote library and static calls into it: initial loads
 * uspmediarmt then runs native init, setCallback registers through UspSys, and destroy, objAlloc
 * and objFree are native.
 */
package com.huawei.usp;

public class UspMediaRmt {
    public static final int JEN_UMEDIA_RMT_IE_ERR_REASON      = 0;
    public static final int JEN_UMEDIA_RMT_IE_IP              = 1;
    public static final int JEN_UMEDIA_RMT_IE_PORT            = 2;
    public static final int JEN_UMEDIA_RMT_IE_ASSISTANT_VIEW  = 3;
    
    /**
     * Each request code is even and its response is the next value: SHARE uses 0 and 1, RELEASE
     * uses 2 and 3.
     */
    public static final int JEN_UMEDIA_RMT_MSG_RELEASE_ASSISTANT_REQ = 2;
    public static final int JEN_UMEDIA_RMT_MSG_RELEASE_ASSISTANT_RSP = 3;
    
    public static final int JEN_UMEDIA_RMT_MSG_SHARE_ASSISTANT_REQ = 0;
    public static final int JEN_UMEDIA_RMT_MSG_SHARE_ASSISTANT_RSP = 1;
    
    static private native int init();
        
    public static int initial() {
        UspSys.loadLibrary("uspmediarmt");
        
        return init();
    }
    
    static public native int destroy();
    
    // registers the callback with the native layer under this module's index
    public static int setCallback (int obj, UspSysCb cb){
        return UspSys.registerCallBack(79, obj, cb);
    }
    
    static public native int objAlloc(int size, int mvar);
    static public native void objFree(int objId);
}
