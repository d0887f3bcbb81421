/*
 * Holds the codes used with the usphicall native library and thin static wrappers over it. initial
 * logs, has UspSys load the library and then calls the native init, while deactivate logs and
 * calls the native destroy. Callback registration goes through UspSys under a fixed library id,
 * keyed by message type. Operation codes pack a group number into the second byte and an index
 * into the low byte, and IE ids form a separate, sparse numbering. objAlloc, objFree and the two
 * trans-key methods are native, with no Java logic of their own.
 */
package com.huawei.usp;

public class UspHiCall
{
    // Response/Notify message
    public static final int JEN_UHICALL_NTY_ERR                 = 0xFF00;
    /**
     * Notify codes start at 0xFF00, which is 65280, well above every operation code below (the
     * highest is 514), so the two sets cannot collide.
     */
    public static final int JEN_UHICALL_NTY_EVENT               = 0xFF01;
    public static final int JEN_UHICALL_NTY_RECV_CREATE         = 0xFF02;
    /**
     * Basic operations are group 0, so each value is just its index, 0 to 7.
     */
    public static final int JEN_UHICALL_OPERATION_INVITE        = 0x0;
    public static final int JEN_UHICALL_OPERATION_BYE           = 0x1;
    public static final int JEN_UHICALL_OPERATION_CANCEL        = 0x2;
    public static final int JEN_UHICALL_OPERATION_HOLD          = 0x3;
    public static final int JEN_UHICALL_OPERATION_MUTE          = 0x4;
    public static final int JEN_UHICALL_OPERATION_CANCEL_MUTE   = 0x5;
    public static final int JEN_UHICALL_OPERATION_TRANSFER      = 0x6;
    public static final int JEN_UHICALL_OPERATION_UPDATE        = 0x7;

    /**
     * Group 2 puts the group number in the second byte and ORs the index into the low byte: ADD is
     * (2<<8)|1 = 512+1 = 513, DEL is 514, and LIST is the bare group value 512.
     */
    public static final int JEN_UHICALL_OPERATION_LIST          = (0x02<<8);
    public static final int JEN_UHICALL_OPERATION_ADD           = (0x02<<8)|0x01;
    public static final int JEN_UHICALL_OPERATION_DEL           = (0x02<<8)|0x02;

    /**
     * Group 1 uses the same layout but adds the index instead of ORing it; since every index is
     * below 256 the result is the same. For example ANSWER is 256+1 = 257 and HEARTBEAT is 256+6 =
     * 262. Dividing by 256 gives back the group, and the remainder gives the index.
     */
    public static final int JEN_UHICALL_OPERATION_ALERTING      = (0X01<<8);
    public static final int JEN_UHICALL_OPERATION_ANSWER        = (0X01<<8) + 0x01;
    public static final int JEN_UHICALL_OPERATION_REJECT        = (0X01<<8) + 0x02;
    public static final int JEN_UHICALL_OPERATION_HOLDACK       = (0X01<<8) + 0x03;
    public static final int JEN_UHICALL_OPERATION_MUTEACK       = (0X01<<8) + 0x04;
    public static final int JEN_UHICALL_OPERATION_TERMINATED    = (0X01<<8) + 0x05;
    public static final int JEN_UHICALL_OPERATION_HEARTBEAT     = (0X01<<8) + 0x06;

    /**
     * IE ids start again at 0 and are unrelated to the operation codes; the trailing comments give
     * the value type each id carries.
     */
    public static final int JEN_UHICALL_IE_RMTDEVCOMID          = 0;                    // string
    public static final int JEN_UHICALL_IE_LOCDEVCOMID          = 1;                    // string
    public static final int JEN_UHICALL_IE_RMTACCOUNTID         = 2;                    // string
    public static final int JEN_UHICALL_IE_LOCACCOUNTID         = 3;                    // string
    public static final int JEN_UHICALL_IE_RSP                  = 4;                    // int, 0-Unknow; 1-TunConning;
    /**
     * These two are values carried by the JEN_UHICALL_IE_RSP element, not IE ids, even though they
     * equal the ids of RMTDEVCOMID and LOCDEVCOMID.
     */
    public static final int JEN_UHICALL_IE_RSP_UNKNOWN          = 0;
    public static final int JEN_UHICALL_IE_RSP_TUN_CONNING      = 1;
    public static final int JEN_UHICALL_IE_ERRCODE              = 5;                    // int
    public static final int JEN_UHICALL_IE_ERRDESC              = 6;                    // string
    public static final int JEN_UHICALL_IE_SERVICEID            = 7;                    // int
    public static final int JEN_UHICALL_IE_SESSIONID            = 8;                    // string
    public static final int JEN_UHICALL_IE_INTERWORKINGID       = 9;                    // int
    public static final int JEN_UHICALL_IE_TRACEID              = 10;                   // int
    public static final int JEN_UHICALL_IE_CHANNELTYPE          = 11;                   // int
    public static final int JEN_UHICALL_IE_BCID                 = 12;                   // int
    public static final int JEN_UHICALL_IE_LOCPROFILE           = 13;                   // string
    public static final int JEN_UHICALL_IE_REQPROFILE           = 14;                   // string
    public static final int JEN_UHICALL_IE_ACTIONTYPE           = 15;                   // int, action type
    public static final int JEN_UHICALL_IE_CALLER_NUMBER        = 16;                   // string
    public static final int JEN_UHICALL_IE_CALLEE_NUMBER        = 17;                   // string
    public static final int JEN_UHICALL_IE_CALLER_DEVCOMID      = 18;                   // string
    public static final int JEN_UHICALL_IE_CALLEE_DEVCOMID      = 19;                   // string
    public static final int JEN_UHICALL_IE_DEVTYPE              = 20;                   // int
    public static final int JEN_UHICALL_IE_SERTYPE              = 21;                   // int, call service type
    public static final int JEN_UHICALL_IE_RESOLX               = 22;                   // int, video call supported reslotion
    public static final int JEN_UHICALL_IE_RESOLY               = 23;                   // int, video call supported reslotion
    public static final int JEN_UHICALL_IE_CALLER_PATH_SET      = 24;                   // string
    public static final int JEN_UHICALL_IE_CALLER_SWITH_TYPE    = 25;                   // int, caller switch type

    /**
     * From here the ids come in separate blocks with gaps between them (26 to 28, 31, 41, 51, 61,
     * 71 to 75 and so on), so they cannot be worked out by counting.
     */
    public static final int JEN_UHICALL_IE_BYERELPARTY          = 26;                   // int
    public static final int JEN_UHICALL_IE_BYEREASON            = 27;                   // int
    public static final int JEN_UHICALL_IE_BYEREASONDSC         = 28;                   // string

    public static final int JEN_UHICALL_IE_CANCELREASON         = 31;                   // int

    public static final int JEN_UHICALL_IE_HOLDSTATUS           = 41;                   // int, get status after hold

    public static final int JEN_UHICALL_IE_MUTESTATUS           = 51;                   // int, get status after mute

    public static final int JEN_UHICALL_IE_CANCELMUTE           = 61;                   // int

    public static final int JEN_UHICALL_IE_ALERTREASON          = 71;                   // int
    public static final int JEN_UHICALL_IE_ALERTTONE            = 73;                   // int
    public static final int JEN_UHICALL_IE_ALERTTONEDSC         = 74;                   // string
    public static final int JEN_UHICALL_IE_ALERTSUBSTATE        = 75;                   // int

    public static final int JEN_UHICALL_IE_SUPPORT_CALLSERVICE 		= 82;             // string

    /**
     * 81 is declared after 82; the order in the file does not follow the values.
     */
    public static final int JEN_UHICALL_IE_ANSWER 					= 81;             // int

    public static final int JEN_UHICALL_IE_REJECTREASON             = 91;             // int
    public static final int JEN_UHICALL_IE_REJECTTONE               = 92;             // int
    public static final int JEN_UHICALL_IE_REJECTTONEDSC            = 93;             // string
    public static final int JEN_UHICALL_IE_REJECTRSNDSC             = 94;             // string

    /**
     * Ids from 100 to 124, plus 200, are spread over several blocks in no numeric order. Check all
     * of them before adding a new id so that no number is used twice.
     */
    public static final int JEN_UHICALL_IE_ENCRPTY_TYPE             = 115;
    public static final int JEN_UHICALL_IE_CALLEE_PUBKEY_VER        = 116;            // the callee public key version number
    public static final int JEN_UHICALL_IE_CALLER_PUBKEY            = 117;            // the caller public key
    public static final int JEN_UHICALL_IE_ENCRYPT_KEY              = 118;            // the encrypted key, (encrypted by public key)

    public static final int JEN_UHICALL_IE_DISPLAY_TYPE 	        = 110;            // display type
    public static final int JEN_UHICALL_IE_SHARE_VIDEO_STATUS       = 111;            // the share video status
    public static final int JEN_UHICALL_IE_EXT_FRAME_RATE           = 200;            // Frame rate
    public static final int JEN_UHICALL_IE_ORIGIN_DEVCOMID          = 100;            // the caller origin device comid
    public static final int JEN_UHICALL_IE_TRANSFER_FROM            = 101;            // the caller transfer from who
    public static final int JEN_UHICALL_IE_TRANSFER_INDICATION      = 102;
    public static final int JEN_UHICALL_IE_TARGET_DEVCOMID          = 103;            // the target device comid
    public static final int JEN_UHICALL_IE_TRANSPARENT_PARA         = 104;
    public static final int JEN_UHICALL_IE_REPLACE_ORI_DEVCOMID     = 105;           //the replace ori devcomid
    public static final int JEN_UHICALL_IE_HIDE_PHONE_NUMBER_FLAG   = 120;

    public static final int JEN_UHICALL_IE_THIRD_PARTY_CALL_INDEX   = 121;      //the call index of a third party call request
    public static final int JEN_UHICALL_IE_THIRD_PARTY_APP_NAME     = 122;      //the third party app request for the isv call
    public static final int JEN_UHICALL_IE_THIRD_PARTY_CALLER_INFO     = 123;    //the caller info for the isv call
    public static final int JEN_UHICALL_IE_THIRD_PARTY_EXT_CALLER_INFO = 124;    //the ext caller info for the isv call

    /**
     * Same order as the other modules: the native library is loaded first, then init runs, and its
     * int is returned unchanged.
     */
    public static int initial()
    {
        UspLog.d("UspHiCall", "initial UspHiCall.");
        UspSys.loadLibrary("usphicall");
        return init();
    }

    private static native int init();

    /**
     * Does not load the library, so it relies on initial having run first.
     */
    public static int deactivate()
    {
        UspLog.d("UspHiCall", "destroy UspHiCall.");
        return destroy();
    }

    // 153 is the library id of usphicall
    public static int setCallback(int msgType, UspSysCb cb) {
    	// Uses the same literal id as unsetCallback; both must be changed together.
    	return UspSys.registerCallBack(153, msgType, cb);
    }

    public static int unsetCallback(int msgType) {
    	return UspSys.unregisterCallBack(153, msgType);
    }

    private static native int destroy();

    /**
     * Native; both ints are passed through without any check on the Java side.
     */
    public static native int objAlloc(int operationType, int serviceType);

    public static native void objFree(int objId);

    /**
     * The userID parameter has different types in the two directions: a byte array here and a
     * String in decryptTransKey. The encrypted result comes back as a String and the decrypted one
     * as bytes.
     */
    public static native String encryptTransKey(String transKey, String comID, byte[] userID);

    public static native byte[] decryptTransKey(String transKey, String comID, String userID);
}
