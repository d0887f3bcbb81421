/*
 * Static Java bridge to a native library named "usphidec". initial loads the library and runs its
 * native init, after which the public objAlloc and objFree natives and the callback and config
 * helpers can be used; deactivate runs the native destroy. The int constants are plain codes
 * shared with the native side: message types passed to setCallback, plus several separate index
 * groups. Those groups restart at zero or one, so values from different groups overlap and each
 * one belongs only with its own group. No Java state is kept beyond these constants.
 */
package com.huawei.usp;

public class UspHiDec {
    private static final String TAG = "UspHiDec";
    /**
     * Message type codes for setCallback and unsetCallback; the sequence runs from 1 to 27 with no
     * constant for 7.
     */
    public static final int JEN_UHIDEC_MSG_USER_JOINED = 1;
    public static final int JEN_UHIDEC_MSG_CHANNEL_SWITCH = 2;
    public static final int JEN_UHIDEC_MSG_NEGOTIATION_DONE = 3;
    public static final int JEN_UHIDEC_MSG_JOIN_ROOM = 4;
    public static final int JEN_UHIDEC_MSG_NTY_DEV_CAP = 5;
    public static final int JEN_UHIDEC_MSG_SWITCH_MEDIA = 6;
    public static final int JEN_UHIDEC_MSG_AUDIOSEND_QOS = 8;
    public static final int JEN_UHIDEC_MSG_AUDIORECV_QOS = 9;
    public static final int JEN_UHIDEC_MSG_VIDEOSEND_QOS = 10;
    public static final int JEN_UHIDEC_MSG_VIDEORECV_QOS = 11;
    public static final int JEN_UHIDEC_MSG_P2P_ERROR = 12;
    public static final int JEN_UHIDEC_MSG_P2P_RESUCCESS = 13;
    public static final int JEN_UHIDEC_MSG_SPECIFYPATH = 14;
    public static final int JEN_UHIDEC_MSG_REQUESTPATH = 15;
    public static final int JEN_UHIDEC_MSG_SWITCHPATH = 16;
    public static final int JEN_UHIDEC_MSG_START_CALL = 17;
    public static final int JEN_UHIDEC_MSG_STOP_CALL = 18;
    public static final int JEN_UHIDEC_MSG_P2P_RESULT = 19;
    public static final int JEN_UHIDEC_MSG_WIFI_SIGNAL = 20;
    public static final int JEN_UHIDEC_MSG_RADIO_SIGNAL = 21;
    public static final int JEN_UHIDEC_MSG_NETWORK_STATE = 22;
    public static final int JEN_UHIDEC_MSG_RSP_RMTSIG_PERF = 23;
    public static final int JEN_UHIDEC_MSG_SWITCH_AUDIO = 24;
    public static final int JEN_UHIDEC_MSG_MP_SWITCH = 25;
    public static final int JEN_UHIDEC_MSG_NTY_START_NET_TOAST = 26;
    public static final int JEN_UHIDEC_MSG_REPORT_P2P_QOS = 27;
    /**
     * Element indexes run from 0 to 26, and the capability group below starts again at 0, so
     * JEN_UHIDEC_IE_SRC_COMID and JEN_UHIDEC_IE_CAP_LOC_DEVTYPE share the value 0.
     */
    public static final int JEN_UHIDEC_IE_SRC_COMID = 0;
    public static final int JEN_UHIDEC_IE_DST_COMID = 1;
    public static final int JEN_UHIDEC_IE_SESSIONID = 2;
    public static final int JEN_UHIDEC_IE_IS_CALLER = 3;
    public static final int JEN_UHIDEC_IE_CALL_OBJID = 4;
    public static final int JEN_UHIDEC_IE_RSP_RESULT = 5;
    public static final int JEN_UHIDEC_IE_MEDIA_OBJID = 6;
    public static final int JEN_UHIDEC_IE_MEDIA_TYPE = 7;
    public static final int JEN_UHIDEC_IE_TRACEID = 8;
    public static final int JEN_UHIDEC_IE_ENCODE_TYPE = 9;
    public static final int JEN_UHIDEC_IE_VIDEOFMT = 10;
    public static final int JEN_UHIDEC_IE_FRAMERATE = 11;
    public static final int JEN_UHIDEC_IE_BITRATE = 12;
    public static final int JEN_UHIDEC_IE_LOCAL_PATH_SET = 13;
    public static final int JEN_UHIDEC_IE_LOCAL_SWITCH_TYPE = 14;
    public static final int JEN_UHIDEC_IE_REMOTE_PATH_SET = 15;
    public static final int JEN_UHIDEC_IE_REMOTE_SWITCH_TYPE = 16;
    public static final int JEN_UHIDEC_IE_LIVE_VIEW = 17;
    public static final int JEN_UHIDEC_IE_ERRCODE = 18;
    public static final int JEN_UHIDEC_IE_ERRDESC = 19;
    public static final int JEN_UHIDEC_IE_NETWORK_CLASS = 20;
    public static final int JEN_UHIDEC_IE_SWITCH_REASON = 21;
    public static final int JEN_UHIDEC_IE_SRC_PATH = 22;
    public static final int JEN_UHIDEC_IE_DST_PATH = 23;
    public static final int JEN_UHIDEC_IE_ROOM_ID = 24;
    public static final int JEN_UHIDEC_IE_MPP2P_OBJID = 25;
    public static final int JEN_UHIDEC_IE_MPP2P_SWITCH = 26;
    public static final int JEN_UHIDEC_IE_CAP_LOC_DEVTYPE = 0;
    public static final int JEN_UHIDEC_IE_CAP_RMT_DEVTYPE = 1;
    public static final int JEN_UHIDEC_IE_CAP_LOC_RESOL_X = 2;
    public static final int JEN_UHIDEC_IE_CAP_LOC_RESOL_Y = 3;
    public static final int JEN_UHIDEC_IE_CAP_RMT_RESOL_X = 4;
    public static final int JEN_UHIDEC_IE_CAP_RMT_RESOL_Y = 5;
    /**
     * QoS indexes are not in declaration order: the audio entries take 10 to 15, while the later
     * video and audio bit-rate entries take 16 to 19, so a new entry needs a value checked against
     * the whole group, not just the previous line.
     */
    public static final int JEN_UHIDEC_QOS_USERID = 0;
    public static final int JEN_UHIDEC_QOS_VIDEO_WIDTH = 1;
    public static final int JEN_UHIDEC_QOS_VIDEO_HEIGHT = 2;
    public static final int JEN_UHIDEC_QOS_VIDEO_RECV_FRAME_RATE = 3;
    public static final int JEN_UHIDEC_QOS_VIDEO_RECV_BIT_RATE = 4;
    public static final int JEN_UHIDEC_QOS_VIDEO_SEND_FRAME_RATE = 5;
    public static final int JEN_UHIDEC_QOS_VIDEO_SEND_BIT_RATE = 6;
    public static final int JEN_UHIDEC_QOS_VIDEO_JITTER = 7;
    public static final int JEN_UHIDEC_QOS_VIDEO_DELAY = 8;
    public static final int JEN_UHIDEC_QOS_VIDEO_LOSS_RATE = 9;
    public static final int JEN_UHIDEC_QOS_VIDEO_ENC_BIT_RATE = 16;
    public static final int JEN_UHIDEC_QOS_AUDIO_SEND_BIT_RATE = 17;
    public static final int JEN_UHIDEC_QOS_AUDIO_RECV_BIT_RATE = 18;
    public static final int JEN_UHIDEC_QOS_VIDEO_S_VMOS_SCORE = 19;
    public static final int JEN_UHIDEC_QOS_AUDIO_MOS = 10;
    public static final int JEN_UHIDEC_QOS_AUDIO_JITTER = 11;
    public static final int JEN_UHIDEC_QOS_AUDIO_DELAY = 12;
    public static final int JEN_UHIDEC_QOS_AUDIO_LOSS_RATE = 13;
    public static final int JEN_UHIDEC_QOS_TIME = 14;
    public static final int JEN_UHIDEC_QOS_AUDIO_ENC_BIT_RATE = 15;
    public static final int JEN_UHIDEC_QOS_MOS_FACTOR = 100;
    /**
     * Signal-strength indexes run from 2 to 14, and the connection-state and Wi-Fi groups below
     * reuse the values 1 and 2.
     */
    public static final int JEN_UHIDEC_IE_GSM_DBM = 2;
    public static final int JEN_UHIDEC_IE_CDMA_DBM = 3;
    public static final int JEN_UHIDEC_IE_CDMA_ECIO = 4;
    public static final int JEN_UHIDEC_IE_WCDMA_RSCP = 5;
    public static final int JEN_UHIDEC_IE_WCDMA_ECIO = 6;
    public static final int JEN_UHIDEC_IE_EVDO_DBM = 7;
    public static final int JEN_UHIDEC_IE_EVDO_ECIO = 8;
    public static final int JEN_UHIDEC_IE_LTE_RSRP = 9;
    public static final int JEN_UHIDEC_IE_LTE_RSRQ = 10;
    public static final int JEN_UHIDEC_IE_LTE_RSSNR = 11;
    public static final int JEN_UHIDEC_IE_NR_RSRP = 12;
    public static final int JEN_UHIDEC_IE_NR_RSRQ = 13;
    public static final int JEN_UHIDEC_IE_NR_RSSNR = 14;
    public static final int JEN_UHIDEC_IE_WIFI_CONNSTATE = 1;
    public static final int JEN_UHIDEC_IE_CELLULAR_CONNSTATE = 2;
    public static final int JEN_UHIDEC_IE_WIFI_SIG_LEVEL = 1;
    public static final int JEN_UHIDEC_IE_WIFI_RSSI = 2;
    public static final int JEN_UHIDEC_IE_RADIO_SIG_LEVEL = 1;
    /**
     * P2P QoS indexes run from 1 to 12 without gaps.
     */
    public static final int JEN_UHIDEC_IE_P2P_QOS_LOCAL_JITTER = 1;
    public static final int JEN_UHIDEC_IE_P2P_QOS_LOCAL_MAX_JITTER = 2;
    public static final int JEN_UHIDEC_IE_P2P_QOS_LOCAL_BANDWIDTH = 3;
    public static final int JEN_UHIDEC_IE_P2P_QOS_LOCAL_LOSS_RATE = 4;
    public static final int JEN_UHIDEC_IE_P2P_QOS_REMOTE_JITTER = 5;
    public static final int JEN_UHIDEC_IE_P2P_QOS_REMOTE_MAX_JITTER = 6;
    public static final int JEN_UHIDEC_IE_P2P_QOS_REMOTE_BANDWIDTH = 7;
    public static final int JEN_UHIDEC_IE_P2P_QOS_REMOTE_LOSS_RATE = 8;
    public static final int JEN_UHIDEC_IE_P2P_QOS_RTT = 9;
    public static final int JEN_UHIDEC_IE_P2P_QOS_START = 10;
    public static final int JEN_UHIDEC_IE_P2P_QOS_RESULT = 11;
    public static final int JEN_UHIDEC_IE_P2P_QOS_IS_GOOD = 12;

    /**
     * Config key passed to UspCfg.setUint by setCfgWorkMode; it is private, so callers set the
     * work mode only through that method.
     */
    private static final int EN_UHIDEC_CFG_WORK_MODE = 2;
    public static int initial() {
        // The library must be loaded first, because a native method called before its library is
        // loaded throws UnsatisfiedLinkError; the same holds for objAlloc and objFree.
        UspSys.loadLibrary("usphidec");
        // Returns the native init result unchanged.
        return init();
    }

    public static int deactivate() {
        // Returns the native destroy result; nothing on the Java side tracks whether initial ran
        // before it.
        return destroy();
    }

    public static int setCallback(int msgType, UspSysCb callback) {
        // setCallback and unsetCallback both pass 158 as the first argument, so the two must stay
        // equal for both calls to name the same key; the UspSys result is returned as is.
        return UspSys.registerCallBack(158, msgType, callback);
    }

    public static int unsetCallback(int msgType) {
        return UspSys.unregisterCallBack(158, msgType);
    }

    public static int setCfgWorkMode(int switchType) {
        // Logged under TAG, the only use of that field.
        UspLog.i(TAG, "setCfgWorkMode, Switch is " + switchType);
        // A new UspCfg is built on every call from the initial instance id and the fixed value 23;
        // no instance is cached.
        UspCfg uspCfg =  new UspCfg(UspSys.getInitialInstanceId(), 23);
        // Writes switchType under key 2 and returns setUint's result, so any failure code comes
        // from UspCfg.
        return uspCfg.setUint(EN_UHIDEC_CFG_WORK_MODE, switchType);
    }

    private static native int init();

    private static native int destroy();

    public static native int objAlloc(int type, int subtype);

    public static native void objFree(int id);

}
