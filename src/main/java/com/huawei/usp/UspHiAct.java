/*
 * Holds the integer codes used with the usphiact native library and the static entry points around
 * it. initial has UspSys load that library and then runs the native init, and deactivate runs the
 * native destroy. Callbacks are registered and removed per message type through UspSys under a
 * fixed library id, while objAlloc, objFree and genEcdhKeyPair go straight to native code. Three
 * constant groups (message, IE and configuration codes) each start at 0, so a bare value only has
 * meaning next to the call it is passed to.
 */
package com.huawei.usp;

public class UspHiAct {

    /**
     * Message codes, numbered from 0. The same numbers recur in the IE and CFG groups below, so a
     * plain int gives no hint which group it came from.
     */
    public static final int JEN_UHIACT_MSG_REGISTER_REQ                     = 0;
    public static final int JEN_UHIACT_MSG_SMSCODE_REQ                      = 1;
    public static final int JEN_UHIACT_MSG_MODIFNUM_REQ                     = 2;
    public static final int JEN_UHIACT_MSG_MODIFYPOLICY_REQ                 = 3;
    public static final int JEN_UHIACT_MSG_DEREGISTER_REQ                   = 4;
    public static final int JEN_UHIACT_MSG_CONTACTINFOS_REQ                 = 5;
    public static final int JEN_UHIACT_MSG_REMOTEDEV_REQ                    = 6;
    public static final int JEN_UHIACT_MSG_GETACCOUNTINFO_REQ               = 7;
    public static final int JEN_UHIACT_MSG_MIGRATEVOIP_REQ                  = 8;
    public static final int JEN_UHIACT_MSG_MODIFYDEVNOTES_REQ               = 9;
    public static final int JEN_UHIACT_MSG_GETTHUMBNAILURL_REQ               = 10;
    public static final int JEN_UHIACT_MSG_GETFULLRESURL_REQ                 = 11;
    public static final int JEN_UHIACT_MSG_REMOTECAP_REQ                     = 12;
    public static final int JEN_UHIACT_MSG_GETCOMTOKEN_REQ                   = 13;
    public static final int JEN_UHIACT_MSG_DEVICEDELETE_REQ                  = 14;
    public static final int JEN_UHIACT_MSG_UPLOADINVITEDCONTACTNUM_REQ      =  15;
    public static final int JEN_UHIACT_MSG_GETRTNTOKEN_REQ                   = 16;
    public static final int JEN_UHIACT_MSG_MODIFYPROFILEPIC_REQ              = 17;
    public static final int JEN_UHIACT_MSG_GETPROFILEPIC_REQ                 = 18;
    public static final int JEN_UHIACT_MSG_GETFULLRESURL_V2_REQ              = 19;
    public static final int JEN_UHIACT_MSG_UPDATEPRIVACYSTATEMENT_REQ        = 20;
    public static final int JEN_UHIACT_MSG_GETREGIONURL_REQ                  = 21;
    public static final int JEN_UHIACT_MSG_GETRCSCOMTOKEN_REQ                = 22;
    public static final int JEN_UHIACT_MSG_RCSSMSCODE_REQ                    = 23;
    public static final int JEN_UHIACT_MSG_MODIFYRCSPROFILE_REQ              = 24;
    public static final int JEN_UHIACT_MSG_QUERYRCSPROFILE_REQ               = 25;
    public static final int JEN_UHIACT_MSG_RCSREGISTER_REQ                   = 26;
    public static final int JEN_UHIACT_MSG_RCSREMOTECAPABILITYQUERY_REQ      = 27;
    public static final int JEN_UHIACT_MSG_GETCAPABILITYSET_REQ              = 28;
    public static final int JEN_UHIACT_MSG_REMOTEDEVQUERYV3_REQ              = 29;
    public static final int JEN_UHIACT_MSG_UPDATERCSPRIVACYSTATEMENT_REQ     = 30;
    public static final int JEN_UHIACT_MSG_RCSDEREGISTER_REQ                 = 31;
    public static final int JEN_UHIACT_MSG_DELETEDEVICEBYACCOUNTID_REQ       = 32;
    /**
     * The sequence jumps from 32 to 34 and no constant here has the value 33, so a new message
     * code cannot be taken as the last one plus one.
     */
    public static final int JEN_UHIACT_MSG_GETCONFIGSETINFO_REQ              = 34;
    public static final int JEN_UHIACT_MSG_RCSGETCHALLENGE_REQ               = 35;

    /**
     * IE ids are a separate numbering that also starts at 0; for example JEN_UHIACT_IE_STATCODE
     * and JEN_UHIACT_MSG_REGISTER_REQ are both 0, so the two must not be swapped.
     */
    public static final int JEN_UHIACT_IE_STATCODE                          = 0;
    public static final int JEN_UHIACT_IE_RSPCODE                           = 1;
    public static final int JEN_UHIACT_IE_RSPDESC                           = 2;
    public static final int JEN_UHIACT_IE_BODY                              = 3;
    public static final int JEN_UHIACT_IE_DETACH                            = 4;
    public static final int JEN_UHIACT_IE_ACCESS_TOKEN                      = 5;
    public static final int JEN_UHIACT_IE_USER_ID                           = 6;
    public static final int JEN_UHIACT_IE_USER_NAME                         = 7;
    public static final int JEN_UHIACT_IE_NICK_NAME                         = 8;
    public static final int JEN_UHIACT_IE_ACCOUNT_ID                        = 9;
    public static final int JEN_UHIACT_IE_DEVICE_ID                         = 10;
    public static final int JEN_UHIACT_IE_DEVICE_TYPE                       = 11;
    public static final int JEN_UHIACT_IE_DEVICE_MODEL                      = 12;
    public static final int JEN_UHIACT_IE_PROFILE                           = 13;
    public static final int JEN_UHIACT_IE_PHONE_NUMBER                      = 14;
    public static final int JEN_UHIACT_IE_SMS_CODE                          = 15;
    public static final int JEN_UHIACT_IE_DEVICE_COM_ID                     = 16;
    public static final int JEN_UHIACT_IE_OPERATION_TYPE                    = 17;
    public static final int JEN_UHIACT_IE_PHONE_NUMBER1                     = 18;
    public static final int JEN_UHIACT_IE_PHONE_NUMBER2                     = 19;
    public static final int JEN_UHIACT_IE_POLICY                            = 20;
    public static final int JEN_UHIACT_IE_OLD_DEVICE_ID                     = 21;
    public static final int JEN_UHIACT_IE_NEW_DEVICE_ID                     = 22;
    public static final int JEN_UHIACT_IE_NEW_DEVICE_MODEL                  = 23;
    public static final int JEN_UHIACT_IE_COUNTRY_CODE                      = 24;
    public static final int JEN_UHIACT_IE_COM_TOKEN                         = 25;
    public static final int JEN_UHIACT_IE_RESOURCETYPE                      = 26;
    public static final int JEN_UHIACT_IE_VERSIONID                         = 27;
    public static final int JEN_UHIACT_IE_THUFILENAME                       = 28;
    public static final int JEN_UHIACT_IE_AUTHCODE                          = 29;
    public static final int JEN_UHIACT_IE_OSLANGUAGE                        = 30;
    public static final int JEN_UHIACT_IE_FILENAMES                         = 31;
    public static final int JEN_UHIACT_IE_RCS_CARRIERCONFIG                 = 32;

    /**
     * Configuration ids, a third numbering from 0 to 6 that overlaps both groups above.
     */
    public static final int JEN_UHIACT_CFG_SERVERADDR   = 0;
    public static final int JEN_UHIACT_CFG_SERVERPORT   = 1;
    public static final int JEN_UHIACT_CFG_HTTPTYPE     = 2;
    public static final int JEN_UHIACT_CFG_PROFILE      = 3;
    public static final int JEN_UHIACT_CFG_LOCAL_PUBKEY      = 4;
    public static final int JEN_UHIACT_CFG_LOCAL_PRIVKEY     = 5;
    public static final int JEN_UHIACT_CFG_KEY_VERSION       = 6;
    
    /**
     * Must run before the native methods of this class: init is native, so the usphiact library
     * has to be in place before it is called. The int from init is returned to the caller
     * unchanged.
     */
    public static int initial()
    {
        UspSys.loadLibrary("usphiact");
        return init();
    }
    
    private static native int init();
    
    /**
     * Calls the native destroy without loading anything, so it relies on initial having loaded the
     * library earlier; the result is passed back as is.
     */
    public static int deactivate()
    {
        return destroy();
    }
    
    // 150 is the library id of usphiact
    public static int setCallback(int msgType, UspSysCb cb) {
    	// The library id is written out here and again in unsetCallback. Both must stay equal, or
    	// a callback set for a message type could not be removed by giving that same type.
    	return UspSys.registerCallBack(150, msgType, cb);
    }

    public static int unsetCallback(int msgType) {
    	return UspSys.unregisterCallBack(150, msgType);
    }
    
    /**
     * Native entry point; Java does no checking of type or config and hands back the int result
     * unchanged.
     */
    public static native int objAlloc(int type, int config);
    
    public static native void objFree(int objId);
    
    /**
     * Native; level is passed through without range checks and the int result comes back as is.
     */
    public static native int genEcdhKeyPair(int level);
    
    /**
     * Private, and within this class only deactivate calls it.
     */
    private static native int destroy();
}
