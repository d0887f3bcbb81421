/*
 * Static Java bridge to the native "usphiimsync" library. initial logs, loads the library and runs
 * the native init, and deactivate logs and runs the native destroy. The callback methods forward
 * to UspSys with a fixed first argument. The constants are codes shared with the native side: four
 * config keys, five message types, element indexes and four sync-state values.
 */
package com.huawei.usp;

public class UspHiImSync{
    public static final int JEN_UHIIMSYNC_CFG_RETRY_MAX_COUNT = 0;
    public static final int JEN_UHIIMSYNC_CFG_RETRY_INTERVAL = 1;
    public static final int JEN_UHIIMSYNC_CFG_CLIENT_MSG_SEQ = 2;
    public static final int JEN_UHIIMSYNC_CFG_STORAGE_ROOT_DIR = 3;
    /**
     * Message types start at 0x1 while the config keys above start at 0, so the two groups overlap
     * on 1 to 3.
     */
    public static final int JEN_UHIIMSYNC_MSG_NTY_ERR = 0x1;
    public static final int JEN_UHIIMSYNC_MSG_NTY_MSGRECV = 0x2;
    public static final int JEN_UHIIMSYNC_MSG_INIT_MSGSYNC = 0x3;
    public static final int JEN_UHIIMSYNC_MSG_STOP_ALL_MSGSYNC = 0x4;
    public static final int JEN_UHIIMSYNC_MSG_NTY_SKIPMSG = 0x5;
    /**
     * Element indexes run from 0x1 to 0xc, then file, thumbnail and location entries take 0x64
     * (100) to 0x71 (113), the same values as the file entries in UspHiImSend.
     */
    public static final int JEN_UHIIMSYNC_IE_ERRCODE = 0x1;
    public static final int JEN_UHIIMSYNC_IE_ERRDESC = 0x2;
    public static final int JEN_UHIIMSYNC_IE_FROMCOMID = 0x3;
    public static final int JEN_UHIIMSYNC_IE_TOCOMID = 0x4;
    public static final int JEN_UHIIMSYNC_IE_CONTENTTYPE = 0x5;
    public static final int JEN_UHIIMSYNC_IE_MSGCONTENT = 0x6;
    public static final int JEN_UHIIMSYNC_IE_GLOBALMSGID = 0x7;
    public static final int JEN_UHIIMSYNC_IE_MSGSEQ = 0x8;
    public static final int JEN_UHIIMSYNC_IE_MSGTIME = 0x9;
    public static final int JEN_UHIIMSYNC_IE_CALLERPHONENUMBER = 0xa;
    public static final int JEN_UHIIMSYNC_IE_CALLEEPHONENUMBER = 0xb;
    public static final int JEN_UHIIMSYNC_IE_SYNCSTATE = 0xc;
    public static final int JEN_UHIIMSYNC_IE_FILEPATH = 0x64;
    public static final int JEN_UHIIMSYNC_IE_FILEURL = 0x65;
    public static final int JEN_UHIIMSYNC_IE_FILENAME = 0x66;
    public static final int JEN_UHIIMSYNC_IE_FILESIZE = 0x67;
    public static final int JEN_UHIIMSYNC_IE_FILEDURATION = 0x68;
    public static final int JEN_UHIIMSYNC_IE_FILESOUNDWAVE = 0x69;
    public static final int JEN_UHIIMSYNC_IE_FILENOTE = 0x6a;
    public static final int JEN_UHIIMSYNC_IE_FILEWIDTH = 0x6b;
    public static final int JEN_UHIIMSYNC_IE_FILEHEIGHT = 0x6c;
    public static final int JEN_UHIIMSYNC_IE_THUMBURL = 0x6d;
    public static final int JEN_UHIIMSYNC_IE_THUMBWIDTH = 0x6e;
    public static final int JEN_UHIIMSYNC_IE_THUMBHEIGHT = 0x6f;
    public static final int JEN_UHIIMSYNC_IE_LONGITUDE = 0x70;
    public static final int JEN_UHIIMSYNC_IE_LATITUDE = 0x71;
    /**
     * Sync-state values run from 0 to 3 and overlap the element and message codes numerically, so
     * they must not be mixed up with them.
     */
    public static final int JEN_UHIIMSYNC_SYNCSTATE_NORMAL = 0x0;
    public static final int JEN_UHIIMSYNC_SYNCSTATE_MISSED = 0x1;
    public static final int JEN_UHIIMSYNC_SYNCSTATE_DUPLICATED = 0x2;
    public static final int JEN_UHIIMSYNC_SYNCSTATE_DECODEERR = 0x3;

    /**
     * Private constructor: the class is used only through its static members.
     */
    private UspHiImSync(){
    }

    public static int initial() {
        UspLog.d("UspHiImSync", "initial UspHiImSync.");
        // Loaded before init, since a native method called before its library loads throws
        // UnsatisfiedLinkError.
        UspSys.loadLibrary("usphiimsync");
        return init();
    }

    public static int deactivate() {
        UspLog.d("UspHiImSync", "destroy UspHiImSync.");
        return destroy();
    }

    public static int setCallback(int msgType, UspSysCb callback) {
        // Uses 155, the same value as unsetCallback; the two must stay equal.
        return UspSys.registerCallBack(155, msgType, callback);
    }

    public static int unsetCallback(int msgType) {
        return UspSys.unregisterCallBack(155, msgType);
    }


    private static native int init();

    private static native int destroy();

    public static native int objAlloc(int type, int subtype);

    public static native void objFree(int id);
}
