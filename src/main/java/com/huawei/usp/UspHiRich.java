/*
 * Static Java bridge to the native "usphirich" library. initial loads it and runs the native init,
 * deactivate runs the native destroy, and setCallback and unsetCallback forward to UspSys with the
 * fixed first argument 154. The constants are codes shared with the native side for config keys,
 * request message types and response element indexes.
 */
package com.huawei.usp;

public class UspHiRich {
    public static final int JEN_UHIRICH_CFG_SERVERADDR = 0;
    public static final int JEN_UHIRICH_CFG_SERVERPORT = 1;
    public static final int JEN_UHIRICH_CFG_CONTACTPORT = 2;
    public static final int JEN_UHIRICH_CFG_HTTPTYPE = 3;
    public static final int JEN_UHIRICH_CFG_CIMPORT = 4;
    /**
     * Request message types run from 0 to 20 without gaps; the config keys and element indexes
     * reuse the low values, so each code has meaning only within its own group.
     */
    public static final int JEN_UHIRICH_MSG_QUERY_CONTACT_REQ = 0;
    public static final int JEN_UHIRICH_MSG_ADD_CONTACT_REQ = 1;
    public static final int JEN_UHIRICH_MSG_DELETE_CONTACT_REQ = 2;
    public static final int JEN_UHIRICH_MSG_MODIFY_CONTACT_REQ = 3;
    public static final int JEN_UHIRICH_MSG_QUERY_CALLLOG_REQ = 4;
    public static final int JEN_UHIRICH_MSG_ADD_CALLLOG_REQ = 5;
    public static final int JEN_UHIRICH_MSG_DELETE_CALLLOG_REQ = 6;
    public static final int JEN_UHIRICH_MSG_QUERY_CALLPACK_REQ = 7;
    public static final int JEN_UHIRICH_MSG_MODIFY_CALLPACK_REQ = 8;
    public static final int JEN_UHIRICH_MSG_QUERY_SHARE_ACCOUNT_REQ = 9;
    public static final int JEN_UHIRICH_MSG_ADD_SHARE_ACCOUNT_REQ = 10;
    public static final int JEN_UHIRICH_MSG_DELETE_SHARE_ACCOUNT_REQ = 11;
    public static final int JEN_UHIRICH_MSG_REQUEST_SHARE_SMS_REQ = 12;
    public static final int JEN_UHIRICH_MSG_MODIFTY_VISUAL_REQ = 13;
    public static final int JEN_UHIRICH_MSG_QUERY_VISUAL_REQ = 14;
    public static final int JEN_UHIRICH_MSG_MODIFY_CALLLOG_REQ = 15;
    public static final int JEN_UHIRICH_MSG_ADD_PRIVATE_CONTACT_REQ = 16;
    public static final int JEN_UHIRICH_MSG_MODIFY_PRIVATE_CONTACT_REQ = 17;
    public static final int JEN_UHIRICH_MSG_DELETE_PRIVATE_CONTACT_REQ = 18;
    public static final int JEN_UHIRICH_MSG_TRIGGER_ABILITY_QUERY_REQ = 19;
    public static final int JEN_UHIRICH_MSG_CLEARCONTACTS_REQ = 20;
    public static final int JEN_UHIRICH_IE_STATCODE = 0;
    public static final int JEN_UHIRICH_IE_RSPCODE = 1;
    public static final int JEN_UHIRICH_IE_BODY = 2;
    public static final int JEN_UHIRICH_IE_ACCESS_TOKEN = 3;
    public static final int JEN_UHIRICH_IE_RSPDESC = 4;
    public static final int JEN_UHIRICH_IE_COM_TOKEN = 5;

    public static int initial() {

        // The library must be loaded before the native init is reached, otherwise the call throws
        // UnsatisfiedLinkError.
        UspSys.loadLibrary("usphirich");
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    public static int setCallback(int msgType, UspSysCb callback) {
        // 154 must stay equal in setCallback and unsetCallback so that both calls name the same
        // key.
        return UspSys.registerCallBack(154, msgType, callback);
    }

    public static int unsetCallback(int msgType) {
        return UspSys.unregisterCallBack(154, msgType);
    }


    private static native int init();

    private static native int destroy();

    public static native int objAlloc(int type, int subtype);

    public static native void objFree(int id);
}
