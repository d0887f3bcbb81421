/*
 * Gathers integer codes for the native camera-call library with static calls into it: initial
 * loads two libraries then runs native init, deactivate runs native destroy, setCallback registers
 * a UspSysCb through UspSys, and objAlloc and objFree are native. Values repeat across prefix
 * groups, so a code has meaning only within its group.
 */
package com.huawei.usp;

public class UspCamCall {
    /**
     * PTZ codes run 10 to 15 but are declared alphabetically: UP 10, DOWN 11, LEFT 12, RIGHT 13,
     * ZOOMIN 14, ZOOMOUT 15.
     */
    public static final int JEN_UCAMCALL_CTRL_PTZ_DOWN       = 11;
    public static final int JEN_UCAMCALL_CTRL_PTZ_LEFT       = 12;
    public static final int JEN_UCAMCALL_CTRL_PTZ_RIGHT      = 13;
    public static final int JEN_UCAMCALL_CTRL_PTZ_UP         = 10;
    public static final int JEN_UCAMCALL_CTRL_PTZ_ZOOMIN     = 14;
    public static final int JEN_UCAMCALL_CTRL_PTZ_ZOOMOUT    = 15;
    /**
     * Each error value equals the number in its name.
     */
    public static final int JEN_UCAMCALL_ERR_301             = 301;
    public static final int JEN_UCAMCALL_ERR_400             = 400;
    public static final int JEN_UCAMCALL_ERR_408             = 408;
    public static final int JEN_UCAMCALL_ERR_480             = 480;
    public static final int JEN_UCAMCALL_ERR_500             = 500;
    public static final int JEN_UCAMCALL_ERR_505             = 505;
    /**
     * CTRL_PARA shares the value 10 with PTZ_UP, so a bare 10 cannot tell the two apart.
     */
    public static final int JEN_UCAMCALL_IE_CTRL_CMD         = 9;
    public static final int JEN_UCAMCALL_IE_CTRL_PARA        = 10;
    public static final int JEN_UCAMCALL_IE_DETACH           = 254;
    public static final int JEN_UCAMCALL_IE_DEVID            = 3;
    public static final int JEN_UCAMCALL_IE_ERRCODE          = 20;
    public static final int JEN_UCAMCALL_IE_ERRDESC          = 21;
    public static final int JEN_UCAMCALL_IE_HOMEID           = 2;
    public static final int JEN_UCAMCALL_IE_HWND_DISPLAY     = 5;
    public static final int JEN_UCAMCALL_IE_HWND_PREVIEW     = 6;
    public static final int JEN_UCAMCALL_IE_IPCID            = 4;
    public static final int JEN_UCAMCALL_IE_MEDIAID          = 11;
    public static final int JEN_UCAMCALL_IE_SRV_TYPE         = 7;
    public static final int JEN_UCAMCALL_IE_USERNAME         = 0;
    public static final int JEN_UCAMCALL_IE_VCFG_SET         = 8;
    public static final int JEN_UCAMCALL_MSG_START           = 0;
    public static final int JEN_UCAMCALL_MSG_STOP            = 1;
    public static final int JEN_UCAMCALL_NTY_CONNECT         = 100;
    public static final int JEN_UCAMCALL_NTY_ERR             = 101;
    public static final int JEN_UCAMCALL_NTY_NO_MEDIA        = 105;
    public static final int JEN_UCAMCALL_NTY_TERMED          = 103;
    public static final int JEN_UCAMCALL_NTY_TRYING          = 102;
    public static final int JEN_UCAMCALL_NTY_VIDEO_BAD       = 104;
    public static final int JEN_UCAMCALL_PTZ_CMD             = 6;
    public static final int JEN_UCAMCALL_SRV_DEFAULT         = 0;
    public static final int JEN_UCAMCALL_SRV_VAUDIO          = 1;
    public static final int JEN_UCAMCALL_VCFGSET_0           = 0;
    public static final int JEN_UCAMCALL_VCFGSET_1           = 1;
    public static final int JEN_UCAMCALL_VCFGSET_2           = 2;
    
    static private native int init();
    
    public static int initial() {
        // init is native, so the loads through UspSys come first; whatever init returns is passed
        // back unchanged.
        UspSys.loadLibrary("uspice");
        UspSys.loadLibrary("uspcamcall");
        
        return init();
    }
    
    static private native int destroy();
    
    /**
     * Only wraps the private native destroy; UspMatrix exposes destroy directly instead.
     */
    public static int deactivate() {
        return destroy();
    }

    // registers the callback with the native layer under this module's index
    public static int setCallback(int obj, UspSysCb cb) {
        // Each of the four classes passes its own index: 85 here, and 84, 79 and 90 in UspMatrix,
        // UspMediaRmt and UspMqta.
        return UspSys.registerCallBack(85, obj, cb);
    }

    /**
     * Both are native; objAlloc returns an int and objFree takes an int object id.
     */
    static public native int objAlloc(int size, int mvar);
    static public native void objFree(int objId);
}
