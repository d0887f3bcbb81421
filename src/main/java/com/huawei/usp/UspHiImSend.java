/*
 * Static Java bridge to the native "usphiimsend" library. initial logs, loads the library and runs
 * the native init, and deactivate runs the native destroy. setCallback and unsetCallback register
 * message handlers through UspSys under a fixed first argument. The constants are codes shared
 * with the native side for config keys, message types, element indexes and status values.
 */
package com.huawei.usp;

public class UspHiImSend{
    public static final int JEN_UHIIMSEND_CFG_RETRY_MAX_COUNT = 0x0;
    public static final int JEN_UHIIMSEND_CFG_RETRY_INTERVAL = 0x1;
    public static final int JEN_UHIIMSEND_CFG_FILE_FRAGMENT_SIZE = 0x2;
    /**
     * Message type codes for setCallback; the config keys above reuse the same values 0 to 2.
     */
    public static final int JEN_UHIIMSNED_MSG_MSGSEND = 0x0;
    public static final int JEN_UHIIMSNED_MSG_MSGSENDACK = 0x1;
    public static final int JEN_UHIIMSNED_MSG_STATUS = 0x2;
    public static final int JEN_UHIIMSNED_MSG_ERR = 0x3;
    /**
     * Element indexes run from 0x2 to 0xf, then a second run covers 0x64 (100) to 0x71 (113) for
     * the file, thumbnail and location entries.
     */
    public static final int JEN_UHIIMSEND_IE_DBMSGID = 0x2;
    public static final int JEN_UHIIMSEND_IE_FROMCOMID = 0x3;
    public static final int JEN_UHIIMSEND_IE_TOCOMID = 0x4;
    public static final int JEN_UHIIMSEND_IE_GROUPID = 0x5;
    public static final int JEN_UHIIMSEND_IE_REFERID = 0x6;
    public static final int JEN_UHIIMSEND_IE_CONTENTTYPE = 0x7;
    public static final int JEN_UHIIMSEND_IE_MSGCONTENT = 0x8;
    public static final int JEN_UHIIMSEND_IE_RESPONSECODE = 0x9;
    public static final int JEN_UHIIMSEND_IE_GLOBALMSGID = 0xa;
    public static final int JEN_UHIIMSEND_IE_STATUS = 0xb;
    public static final int JEN_UHIIMSEND_IE_MSGSEQ = 0xc;
    public static final int JEN_UHIIMSEND_IE_CALLERPHONENUMBER = 0xd;
    public static final int JEN_UHIIMSEND_IE_CALLEEPHONENUMBER = 0xe;
    public static final int JEN_UHIIMSEND_IE_TODEVTYPE = 0xf;
    public static final int JEN_UHIIMSEND_IE_FILEPATH = 0x64;
    public static final int JEN_UHIIMSEND_IE_FILEURL = 0x65;
    public static final int JEN_UHIIMSEND_IE_FILENAME = 0x66;
    public static final int JEN_UHIIMSEND_IE_FILESIZE = 0x67;
    public static final int JEN_UHIIMSEND_IE_FILEDURATION = 0x68;
    public static final int JEN_UHIIMSEND_IE_FILESOUNDWAVE = 0x69;
    public static final int JEN_UHIIMSEND_IE_FILENOTE = 0x6a;
    public static final int JEN_UHIIMSEND_IE_FILEWIDTH = 0x6b;
    public static final int JEN_UHIIMSEND_IE_FILEHEIGHT = 0x6c;
    public static final int JEN_UHIIMSEND_IE_THUMBURL = 0x6d;
    public static final int JEN_UHIIMSEND_IE_THUMBWIDTH = 0x6e;
    public static final int JEN_UHIIMSEND_IE_THUMBHEIGHT = 0x6f;
    public static final int JEN_UHIIMSEND_IE_LONGITUDE = 0x70;
    public static final int JEN_UHIIMSEND_IE_LATITUDE = 0x71;
    /**
     * 0xffffffff does not fit a positive int, so this constant is -1 in Java.
     */
    public static final int JEN_UHIIMSNED_STATUS_INVALID = 0xffffffff;
    public static final int JEN_UHIIMSNED_STATUS_SENT = 0x0;
    public static final int JEN_UHIIMSNED_STATUS_SENDFAILED = 0x40;

    /**
     * Private constructor: the class is used only through its static members.
     */
    private UspHiImSend(){
    }

    public static int initial() {
        UspLog.d("UspHiImSend", "initial UspHiImSend.");
        // Loaded before init, because native methods throw UnsatisfiedLinkError until their
        // library is loaded.
        UspSys.loadLibrary("usphiimsend");
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    public static int setCallback(int msgType, UspSysCb callback) {
        // The value 156 must match the one in unsetCallback so that both calls name the same key.
        return UspSys.registerCallBack(156, msgType, callback);
    }

    public static int unsetCallback(int msgType) {
        return UspSys.unregisterCallBack(156, msgType);
    }


    private static native int init();

    private static native int destroy();

    public static native int objAlloc(int type, int subtype);

    public static native void objFree(int id);
}
