/*
 * Gives one static entry point to the call stack: public constants for video sizes and levels,
 * config major and minor numbers, DTMF keys, event names and parameter keys, plus static methods
 * that log through SciLog.logApi and hand the request to _CallApi, SciCall, SciCfg, UspCfg,
 * ConferenceApi or CSCallStateReceiver. init is meant to run first; bHasInit lets only its first
 * successful run start _CallApi and then ConferenceApi. A few yes/no settings live as flags in
 * _CallApi, and setCustomCfg and setConfig send any other key to SciCall. The other shared state
 * is the CallBack stored by setCallBack and read by getCallBack.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;

import java.util.List;

/**
 * Every member is static, so callers never need an instance; bHasInit and mCallBack are the only
 * mutable fields, and each is shared across the whole process.
 */
public class CallApi {
    public final static int PHONE_TYPE_FIXED = 0;

    public final static int PHONE_TYPE_MOBILE = 1;

    /**
     * Resolution types are the strings "0" to "4", one for each step from 90p to 1080p, not ints,
     * so they can go where a string value is taken.
     */
    public final static String CALL_RESOLUTION_TYPE_90P = "0";

    public final static String CALL_RESOLUTION_TYPE_180P = "1";

    public final static String CALL_RESOLUTION_TYPE_360P = "2";

    public final static String CALL_RESOLUTION_TYPE_720P = "3";

    public final static String CALL_RESOLUTION_TYPE_1080P = "4";

    /**
     * These are the type values that setRegion and setVisible accept: 0 local, 1 remote, 2 assist.
     * Both methods reject any type outside 0 to 2.
     */
    public final static int VIDEO_TYPE_LOCAL = 0;

    public final static int VIDEO_TYPE_REMOTE = 1;

    public final static int VIDEO_TYPE_ASSIST = 2;

    /**
     * Declared as char, the same type as the cVideoType parameter of the setVideoMax* setters.
     * String concatenation in those setters' log lines prints a char as a character, so 0 and 1
     * show up as control characters, not digits.
     */
    public final static char CALL_VIDEO_TYPE_MAIN = 0;

    public final static char CALL_VIDEO_TYPE_ASSISTANT = 1;

    /**
     * Stop is 0 and start is 1; the event names EVENT_CALL_ASSIANT_VIDEO_STOP_MODE and
     * EVENT_CALL_ASSIANT_VIDEO_START_MODE below use the same spelling.
     */
    public final static int CALL_ASSIANT_VIDEO_STOP_MODE = 0;

    public final static int CALL_ASSIANT_VIDEO_START_MODE = 1;

    /**
     * Camera ids of the kind switchCameraTo takes; the method does not check them here and passes
     * the int straight to _CallApi.
     */
    public final static int CAMERA_TYPE_FRONT = 0;

    public final static int CAMERA_TYPE_BACK = 1;

    /**
     * Video size indexes run without gaps from 0 (SQCIF) to 28 (4096_2304), and
     * CALL_VIDEO_SIZE_CTM ends the list at 29.
     */
    public final static int CALL_VIDEO_SIZE_SQCIF = 0;

    public final static int CALL_VIDEO_SIZE_QCIF = 1;

    public final static int CALL_VIDEO_SIZE_QVGA = 2;

    public final static int CALL_VIDEO_SIZE_525_SIF = 3;

    public final static int CALL_VIDEO_SIZE_CIF = 4;

    public final static int CALL_VIDEO_SIZE_525_HHR = 5;

    public final static int CALL_VIDEO_SIZE_625_HHR = 6;

    public final static int CALL_VIDEO_SIZE_VGA = 7;

    public final static int CALL_VIDEO_SIZE_525_4SIF = 8;

    public final static int CALL_VIDEO_SIZE_525_SD = 9;

    public final static int CALL_VIDEO_SIZE_4CIF = 10;

    public final static int CALL_VIDEO_SIZE_625_SD = 11;

    public final static int CALL_VIDEO_SIZE_SVGA = 12;

    public final static int CALL_VIDEO_SIZE_XGA = 13;

    public final static int CALL_VIDEO_SIZE_720P_HD = 14;

    public final static int CALL_VIDEO_SIZE_4VGA = 15;

    public final static int CALL_VIDEO_SIZE_SXGA = 16;

    public final static int CALL_VIDEO_SIZE_525_16SIF = 17;

    public final static int CALL_VIDEO_SIZE_16CIF = 18;

    public final static int CALL_VIDEO_SIZE_4SVGA = 19;

    public final static int CALL_VIDEO_SIZE_1080_HD = 20;

    public final static int CALL_VIDEO_SIZE_2K_1K = 21;

    public final static int CALL_VIDEO_SIZE_2K_1080 = 22;

    public final static int CALL_VIDEO_SIZE_4XGA = 23;

    public final static int CALL_VIDEO_SIZE_16VGA = 24;

    public final static int CALL_VIDEO_SIZE_3616_1536 = 25;

    public final static int CALL_VIDEO_SIZE_3672_1536 = 26;

    public final static int CALL_VIDEO_SIZE_4K_2K = 27;

    public final static int CALL_VIDEO_SIZE_4096_2304 = 28;

    public final static int CALL_VIDEO_SIZE_CTM = 29;

    /**
     * Equal to CALL_VIDEO_SIZE_CTM, that is 29, which is also the number of named sizes before it
     * (indexes 0 to 28).
     */
    public final static int CALL_VIDEO_RESOLUTION_SIZE = CALL_VIDEO_SIZE_CTM;

    public final static int CALL_VIDEO_H264_CODEC = 0;

    public final static int CALL_VIDEO_H263_CODEC = 1;

    /**
     * Three operate results, 0 to 2. The key PARAM_CALL_OPERATE_RESULT below uses the same words.
     */
    public final static int CALL_OPERATE_RESULT_NORMAL = 0;

    public final static int CALL_OPERATE_RESULT_NOTAVAILABLE = 1;

    public final static int CALL_OPERATE_RESULT_BUSY = 2;

    /**
     * Digits 0 to 9 map to their own value; star is 10 and pound is 11. That gives twelve DTMF
     * codes in the range 0 to 11.
     */
    public final static int CALL_DTMF_0 = 0;

    public final static int CALL_DTMF_1 = 1;

    public final static int CALL_DTMF_2 = 2;

    public final static int CALL_DTMF_3 = 3;

    public final static int CALL_DTMF_4 = 4;

    public final static int CALL_DTMF_5 = 5;

    public final static int CALL_DTMF_6 = 6;

    public final static int CALL_DTMF_7 = 7;

    public final static int CALL_DTMF_8 = 8;

    public final static int CALL_DTMF_9 = 9;

    public final static int CALL_DTMF_STAR = 10;

    public final static int CALL_DTMF_POUND = 11;

    /**
     * setRegion accepts a layer only from VIDEO_LAYER_TOP (0) to VIDEO_LAYER_DOWN (3), so these
     * four are the only legal values.
     */
    public static final int VIDEO_LAYER_TOP = 0;

    public static final int VIDEO_LAYER_UP = 1;

    public static final int VIDEO_LAYER_BOTTOM = 2;

    public static final int VIDEO_LAYER_DOWN = 3;

    /**
     * MEDIA_TYPE_VIDEO_ERROR_CAMERA (1) also sets the upper bound in setRegion and setVisible:
     * their check uses MEDIA_TYPE_VIDEO_ERROR_CAMERA + 1, which is 2.
     */
    public static final int MEDIA_TYPE_AUDIO = 0;

    public static final int MEDIA_TYPE_VIDEO = 1;

    public final static int MEDIA_TYPE_AUDIO_ERROR_DEFAULT = 0;

    public final static int MEDIA_TYPE_VIDEO_ERROR_DEFAULT = 0;

    public final static int MEDIA_TYPE_VIDEO_ERROR_CAMERA = 1;

    /**
     * Set to true only after _CallApi.initiateApi and ConferenceApi.init have both returned. While
     * it is false, init runs both; once it is true, init only logs and returns. Nothing in this
     * class sets it back to false.
     */
    private static boolean bHasInit = false;

    /**
     * These major numbers go to setConfig as majorType and are not consecutive (0 to 6, 8, 11, 13
     * and so on). setConfig handles twelve of them itself; every other number goes to
     * SciCall.setCfgValue with minorType and the value unchanged.
     */
    public final static int CONFIG_MAJOR_TYPE_ARS_ENABLE = 0;

    public final static int CONFIG_MAJOR_TYPE_FACT_URI = 1;

    public final static int CONFIG_MAJOR_TYPE_H264_PROFILE = 2;

    public final static int CONFIG_MAJOR_TYPE_USER_AGENT = 3;

    public final static int CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE = 4;

    public final static int CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE = 5;

    public final static int CONFIG_MAJOR_TYPE_SRTP = 6;

    /**
     * CONFIG_MAJOR_TYPE_H264 (8) is not CONFIG_MAJOR_TYPE_H264_PROFILE (2). setConfig parses only
     * the profile one as an integer; 8 falls through to SciCall.setCfgValue as text.
     */
    public final static int CONFIG_MAJOR_TYPE_H264 = 8;

    public final static int CONFIG_MAJOR_SUPT_AUDIO_CODEC = 11;

    public final static int CONFIG_MAJOR_SUPT_VIDEO_CODEC = 13;

    public final static int CONFIG_MAJOR_ICE = 21;

    public final static int CONFIG_MAJOR_UTIL = 23;

    /**
     * The DTMF type, SSOP prefix number, ring delay and codec priority majors have no case in
     * setConfig, so their values reach SciCall.setCfgValue as strings.
     */
    public final static int CONFIG_MAJOR_DTMF_TYPE = 17;

    public final static int CONFIG_MAJOR_PREFIXNUM_FOR_SSOP = 16;

    public final static int CONFIG_MAJOR_LOCAL_RING_DELAY_TIME = 20;

    public final static int CONFIG_MAJOR_VIDEO_CODEC_PRIORITY = 43;

    public final static int CONFIG_MAJOR_PREVIEW_BEFORE_CONNED = 44;

    public final static int CONFIG_MAJOR_PLAY_INCOMING_RING = 45;

    public final static int CONFIG_MAJOR_SUPT_MULTI_CALL = 42;

    public final static int CONFIG_MAJOR_AUDIO_CODEC_PRIORITY = 32;

    public final static int CONFIG_MAJOR_VIDEO_QUALITY = 34;

    public final static int CONFIG_MAJOR_REINVITETIME = 18;

    public final static int CONFIG_MAJOR_SIPPAIPREFERRED = 19;

    public final static int CONFIG_MAJOR_TYPE_SEC = 15;

    /**
     * The majors from here to CONFIG_MAJOR_RESOLUTION_ADJUSTED are also passed through setConfig's
     * default branch; none of them has a local flag.
     */
    public final static int CONFIG_MAJOR_SET_SUPT_ASYMMETRY_ENCODE = 65;

    public final static int CONFIG_MAJOR_SET_SUPT_CLIR = 64;

    public final static int CONFIG_MAJOR_SET_IS_SUPT_EXT = 67;

    public final static int CONFIG_MAJOR_SET_AGC_STATUS = 69;

    public final static int CONFIG_MAJOR_SET_ANR = 68;

    public final static int CONFIG_MAJOR_PREPROCESS_MODE = 75;

    public final static int CONFIG_MAJOR_REFRESH_BY_UPDATE = 74;

    public final static int CONFIG_MAJOR_DEVICE_NAME = 35;

    public final static int CONFIG_MAJOR_KEY_INTERVAL = 36;

    public final static int CONFIG_MAJOR_PLAY_TONE = 48;

    public final static int CONFIG_MAJOR_CALLER_ID_TYPE = 55;

    public final static int CONFIG_MAJOR_NETWORK_TYPE = 77;

    public final static int CONFIG_MAJOR_DEVICE_TYPE = 76;

    public final static int CONFIG_MAJOR_ENABLE_MEDIA_ALIVENESS_CHECK_BY_RTCP = 59;

    public final static int CONFIG_MAJOR_RESOLUTION_ADJUSTED = 61;

    /**
     * Minor numbers are a separate number space from major numbers. For example 69 is both
     * CONFIG_MINOR_UTIL_SUPT_BYE_REASON_HEADER and CONFIG_MAJOR_SET_AGC_STATUS, and the argument
     * slot decides which one is meant.
     */
    public final static int CONFIG_MINOR_UTIL_SUPT_EARLYMEDIA = 106;

    public final static int CONFIG_MINOR_UTIL_SUPT_BYE_REASON_HEADER = 69;

    public final static int CONFIG_MINOR_SUPT_H265 = 110;

    public final static int CONFIG_MINOR_SUPPORT_SEC = 58;

    public final static int CONFIG_MAJOR_AUDIO_CODEC_REDTIMES = 46;

    public final static int CONFIG_MAJOR_ENBALE_FORKING = 56;

    /**
     * Profile values are decimal text because setConfig parses the value for
     * CONFIG_MAJOR_TYPE_H264_PROFILE with Integer.parseInt. For example, H264_PROFILE_HIGH passed
     * with major 2 becomes SciCall.setH264Profile(100).
     */
    public final static String H264_PROFILE_BASELINE = "66";

    public final static String H264_PROFILE_HIGH = "100";

    /**
     * H.265 level values are strings. Unless the major type is one that setConfig parses, they
     * reach SciCall.setCfgValue exactly as written, e.g. "93".
     */
    public final static String H265_LEVEL_CIF = "60";

    public final static String H265_LEVEL_VGA = "90";

    public final static String H265_LEVEL_720P = "93";

    public final static String H265_LEVEL_1080P = "120";

    public final static String VIDEO_MODE_CROP = "2";

    public final static String VIDEO_MODE_ENCPAD = "4";

    /**
     * setConfig handles major 107 through SciCfg.setXAcodecpri, passing the string unparsed; it
     * does not go through SciCall.
     */
    public final static int CONFIG_MAJOR_TYPE_X_ACODECPRI = 107;

    public final static int CONFIG_MAJOR_IS_SUPT_PLAY_SOUND_WTHOUT_PEM = 73;

    public final static int CONFIG_MAJOR_ASSIST_VIDEO = 54;

    /**
     * These ints have string twins near the end of the class, CFG_CALLER_ID_TYPE_DEFAULT "0" and
     * CFG_CALLER_ID_TYPE_PAI "1", for use as the strParam of setConfig.
     */
    public final static int CALLER_ID_TYPE_DEFAULT = 0;

    public final static int CALLER_ID_TYPE_PAI = 1;

    /**
     * H.264 minors 98 to 100 and the H.265 minor 109 have no special case in setConfig; they go
     * out as minorType with whatever major is given.
     */
    public final static int CONFIG_MINOR_TYPE_H264_RESOLUTION = 98;

    public final static int CONFIG_MINOR_TYPE_H264_BIT_RATE = 99;

    public final static int CONFIG_MINOR_TYPE_H264_FRAME_RATE = 100;

    public final static int CONFIG_MINOR_TYPE_H265_LEVEL = 109;

    public final static int CONFIG_MAJOR_PERF_LEVEL = 62;

    /**
     * Codec minors: video H263 and H264 are 24 and 25, and audio codecs take 14 to 20.
     */
    public final static int CONFIG_MINOR_VIDEO_CODEC_H263 = 24;

    public final static int CONFIG_MINOR_VIDEO_CODEC_H264 = 25;

    public final static int CONFIG_MINOR_AUDIO_CODEC_OPUS = 14;

    public final static int CONFIG_MINOR_AUDIO_CODEC_ILBC = 15;

    public final static int CONFIG_MINOR_AUDIO_CODEC_PCMU = 16;

    public final static int CONFIG_MINOR_AUDIO_CODEC_PCMA = 17;

    public final static int CONFIG_MINOR_AUDIO_CODEC_G729 = 18;

    public final static int CONFIG_MINOR_AUDIO_CODEC_AMR = 19;

    public final static int CONFIG_MINOR_AUDIO_CODEC_AMR_WB = 20;

    /**
     * SSOP minors come in active/deactivate pairs from 27 to 50: each active value is odd and each
     * deactivate value is the even number after it. CONFIG_MINOR_SSOP_VOICE_MAIL (51) ends the
     * run.
     */
    public final static int CONFIG_MINOR_SSOP_ACTIVE_CW = 27;

    public final static int CONFIG_MINOR_SSOP_DEACTIVATE_CW = 28;

    public final static int CONFIG_MINOR_SSOP_ACTIVE_CFU = 29;

    public final static int CONFIG_MINOR_SSOP_DEACTIVATE_CFU = 30;

    public final static int CONFIG_MINOR_SSOP_ACTIVE_CFB = 31;

    public final static int CONFIG_MINOR_SSOP_DEACTIVATE_CFB = 32;

    public final static int CONFIG_MINOR_SSOP_ACTIVE_CFNRY = 33;

    public final static int CONFIG_MINOR_SSOP_DEACTIVATE_CFNRY = 34;

    public final static int CONFIG_MINOR_SSOP_ACTIVE_CFNRC = 35;

    public final static int CONFIG_MINOR_SSOP_DEACTIVATE_CFNRC = 36;

    public final static int CONFIG_MINOR_SSOP_ACTIVE_CLIP = 37;

    public final static int CONFIG_MINOR_SSOP_DEACTIVATE_CLIP = 38;

    public final static int CONFIG_MINOR_SSOP_ACTIVE_CLIR = 39;

    public final static int CONFIG_MINOR_SSOP_DEACTIVATE_CLIR = 40;

    public final static int CONFIG_MINOR_SSOP_ACTIVE_CFNL = 41;

    public final static int CONFIG_MINOR_SSOP_DEACTIVATE_CFNL = 42;

    public final static int CONFIG_MINOR_SSOP_ACTIVE_CFNLVM = 43;

    public final static int CONFIG_MINOR_SSOP_DEACTIVATE_CFNLVM = 44;

    public final static int CONFIG_MINOR_SSOP_ACTIVE_CNIR = 45;

    public final static int CONFIG_MINOR_SSOP_DEACTIVATE_CNIR = 46;

    public final static int CONFIG_MINOR_SSOP_ACTIVE_COLP = 47;

    public final static int CONFIG_MINOR_SSOP_DEACTIVATE_COLP = 48;

    public final static int CONFIG_MINOR_SSOP_ACTIVE_COLR = 49;

    public final static int CONFIG_MINOR_SSOP_DEACTIVATE_COLR = 50;

    public final static int CONFIG_MINOR_SSOP_VOICE_MAIL = 51;

    /**
     * VIDEO_LEVEL_INVALID is -1. VIDEO_LEVEL_OTHER and VIDEO_LEVEL_DEFAULT_MOBILE are both 0, and
     * the mobile levels then run from 1 to 7.
     */
    public final static int VIDEO_LEVEL_INVALID = -1;

    public final static int VIDEO_LEVEL_OTHER = 0;

    public final static int VIDEO_LEVEL_DEFAULT_MOBILE = 0;

    public final static int VIDEO_LEVEL_QVGA_LOW_MOBILE = 1;

    public final static int VIDEO_LEVEL_QVGA_NORMAL_MOBILE = 2;

    public final static int VIDEO_LEVEL_QVGA_HIGH_MOBILE = 3;

    public final static int VIDEO_LEVEL_VGA_NORMAL_MOBILE = 4;

    public final static int VIDEO_LEVEL_VGA_HIGH_MOBILE = 5;

    public final static int VIDEO_LEVEL_720P_NORMAL_MOBILE = 6;

    public final static int VIDEO_LEVEL_720P_HIGH_MOBILE = 7;

    /**
     * This second set overlaps the mobile one: CIF_LOW is 4, like VGA_NORMAL_MOBILE, and CIF_NOMAL
     * is 7, like 720P_HIGH_MOBILE. A level number alone therefore does not tell which set it came
     * from.
     */
    public final static int VIDEO_LEVEL_CIF_LOW = 4;

    public final static int VIDEO_LEVEL_CIF_NOMAL = 7;

    public final static int VIDEO_LEVEL_CIF_HIGH = 8;

    public final static int VIDEO_LEVEL_VGA_NOMAL = 50;

    public final static int VIDEO_LEVEL_VGA_HIGH = 51;

    public final static int VIDEO_LEVEL_720P_NOMAL = 52;

    public final static int VIDEO_LEVEL_720P_HIGH = 53;

    public final static int VIDEO_LEVEL_1080P_NOMAL = 54;

    public final static int VIDEO_LEVEL_1080P_HIGH = 55;

    public final static int VIDEO_LEVEL_1080P_25FPS = 56;

    /**
     * 0xffff is 65535, a minor value set apart from the small minor numbers used elsewhere.
     */
    public final static int CONFIG_MINOR_TYPE_DEFAULT = 0xffff;

    /**
     * setConfig's SRTP case accepts only 1 (audio) and 2 (video). CONFIG_MINOR_TYPE_SRTP_ALL (3)
     * reaches the error branch there and returns 1.
     */
    public final static int CONFIG_MINOR_TYPE_SRTP_AUDIO = 1;

    public final static int CONFIG_MINOR_TYPE_SRTP_VIDEO = 2;

    public final static int CONFIG_MINOR_TYPE_SRTP_ALL = 3;

    /**
     * Device names are plain strings; none of the shown methods reads them.
     */
    public final static String DEVICE_NAME_3716 = "TvRCS_godbox";

    public final static String DEVICE_NAME_3719C = "STB_3719C";

    public final static String DEVICE_NAME_3798M = "STB_3798M";

    public final static String DEVICE_NAME_TINYALSA = "STB_ALSA";

    public final static String DEVICE_NAME_A40 = "STB_A40";

    public final static String DEVICE_NAME_OTHER = "STB_OTHER";

    /**
     * Terminal types of the kind setMediaData takes as its first argument; it passes them to
     * SciCall.setMediaData unchanged.
     */
    public static final int MEDIA_DATA_TERMINAL_TYPE_TV = 0;

    public static final int MEDIA_DATA_TERMINAL_TYPE_MOBILE = 1;

    public static final int MEDIA_DATA_TERMINAL_TYPE_PC = 2;

    /**
     * Quality levels run from 0 (good) to 2 (bad).
     */
    public static final int QOS_QUALITY_GOOD = 0;

    public static final int QOS_QUALITY_NORMAL = 1;

    public static final int QOS_QUALITY_BAD = 2;

    /**
     * SSOP call types run from 0 to 9 and then jump to 16 and 17 for CLIR, so they are not one
     * dense range.
     */
    public static final int SSOP_CALL_ACTIVE_CW = 0;

    public static final int SSOP_CALL_DEACTIVE_CW = 1;

    public static final int SSOP_CALL_ACTIVE_CFU = 2;

    public static final int SSOP_CALL_DEACTIVE_CFU = 3;

    public static final int SSOP_CALL_ACTIVE_CFB = 4;

    public static final int SSOP_CALL_DEACTIVE_CFB = 5;

    public static final int SSOP_CALL_ACTIVE_CFNRY = 6;

    public static final int SSOP_CALL_DEACTIVE_CFNRY = 7;

    public static final int SSOP_CALL_ACTIVE_CFNRC = 8;

    public static final int SSOP_CALL_DEACTIVE_CFNRC = 9;

    public static final int SSOP_CALL_ACTIVE_CLIR = 16;

    public static final int SSOP_CALL_DEACTIVE_CLIR = 17;

    /**
     * Each product is worked out in int and then widened to long. For example, 1024K is 1024 *
     * 1000 = 1,024,000, not 1,048,576.
     */
    public static final long CALL_VIDEO_BIT_RATE_128K = 128 * 1000;

    public static final long CALL_VIDEO_BIT_RATE_384K = 384 * 1000;

    public static final long CALL_VIDEO_BIT_RATE_512K = 512 * 1000;

    public static final long CALL_VIDEO_BIT_RATE_768K = 768 * 1000;

    public static final long CALL_VIDEO_BIT_RATE_1024K = 1024 * 1000;

    /**
     * setMicVolScale enforces this range, with both ends included: 0 and 1000 pass, while -1 or
     * 1001 return 1 without calling _CallApi.
     */
    public static final int SET_MIC_VOLUME_MIN_SCALE = 0;

    public static final int SET_MIC_VOLUME_MAX_SCALE = 1000;

    /**
     * The grant statuses (0 to 3) and the error statuses below (also 0 to 3) reuse the same
     * numbers, so a value makes sense only next to its key, PARAM_CALL_ASSIST_STATUS or
     * PARAM_CALL_ERROR_ASSIST_STATUS.
     */
    public static final int ASSIST_STATUS_GRANTED = 0;

    public static final int ASSIST_STATUS_DENIED = 1;

    public static final int ASSIST_STATUS_RELEASED = 2;

    public static final int ASSIST_STATUS_REVOKED = 3;

    public static final int ASSIST_STATUS_NETWORK_ERR = 0;

    public static final int ASSIST_STATUS_SERVER_ERR = 1;

    public static final int ASSIST_STATUS_SENDING_ERR = 2;

    public static final int ASSIST_STATUS_GETTOKEN_ERR = 3;

    /**
     * Audio routes run from 0 to 3; the shown code does not check them.
     */
    public static final int AUDIO_ROUTE_EARPHONE = 0;

    public static final int AUDIO_ROUTE_HANDFREE = 1;

    public static final int AUDIO_ROUTE_BLUETOOTH = 2;

    public static final int AUDIO_ROUTE_DEFAULT = 3;

    /**
     * Result values 43 and 44 for agreeing to assist video.
     */
    public static final int AGREE_ASSIST_VIDEO_OK = 43;

    public static final int AGREE_ASSIST_VIDEO_FAIL = 44;

    /**
     * Minors 95 and 96 turn assist video on or off for calls and for conferences, and go through
     * setConfig's default branch.
     */
    public static final int CONFIG_MINOR_CALL_ASSIST_VIDEO_ENABLE = 95;

    public static final int CONFIG_MINOR_CONF_ASSIST_VIDEO_ENABLE = 96;

    /**
     * setConfig handles major 81 locally: the exact value "yes" calls
     * _CallApi.setAppCtrlSpeakerFlag(true), and any other text calls it with false.
     */
    public static final int CONFIG_MAJOR_MANAGER_SPEAKERPHONEON = 81;

    /**
     * Volume warning types from 0 to 2, named next to PARAM_CALL_VOLUME_TYPE.
     */
    public static final int CALL_VOLUME_TYPE_ECHOCLIP = 0;

    public static final int CALL_VOLUME_TYPE_SINCLIP = 1;

    public static final int CALL_VOLUME_TYPE_SMALLVOICE = 2;

    /**
     * setConfig handles CONFIG_MAJOR_ENABLE_OPENGLES (80) locally as a yes/no flag; CVO (57) and
     * H265 (79) pass through to SciCall.
     */
    public static final int CONFIG_MAJOR_ENABLE_CVO = 57;

    public static final int CONFIG_MAJOR_ENABLE_OPENGLES = 80;

    public static final int CONFIG_MAJOR_TYPE_H265 = 79;

    /**
     * ICE minors 52 to 55, given with CONFIG_MAJOR_ICE (21) and sent on by setConfig's default
     * branch.
     */
    public static final int CONFIG_MINOR_ICE_SERVER_ADDR = 52;

    public static final int CONFIG_MINOR_ICE_SERVER_PORT = 53;

    public static final int CONFIG_MINOR_ICE_FOR_CALL = 54;

    public static final int CONFIG_MINOR_ICE_CALL_TYPE = 55;

    /**
     * Key strings for the extras of the Intent passed to the initiate*WithExtParas methods. Those
     * methods forward the Intent without reading it, so the keys matter only to _CallApi.
     */
    public static final String EN_CALL_AUDIO_EXTPARAS_LOCAL_IP = "com.huawei.rcs.call.audio_local_ip";

    public static final String EN_CALL_AUDIO_EXTPARAS_LOCAL_PORT = "com.huawei.rcs.call.audio_local_port";

    public static final String EN_CALL_AUDIO_EXTPARAS_URI_FORMAT = "com.huawei.rcs.call.uri_format";

    public static final String EN_CALL_VIDEO_EXTPARAS_LOCAL_IP = "com.huawei.rcs.call.video_local_ip";

    public static final String EN_CALL_VIDEO_EXTPARAS_LOCAL_PORT = "com.huawei.rcs.call.video_local_port";

    public static final String EN_CALL_VIDEO_EXTPARAS_NURSE = "com.huawei.rcs.call.nurse";

    public static final String EN_CALL_EXTPARAS_GEN_APP_INFO = "com.huawei.rcs.call.general_app_info";

    public static final String EN_CALL_EXTPARAS_THIRD_PARTY_APP_INFO = "com.huawei.rcs.call.third_party_app_info";

    public static final String EN_CALL_PASST_SRV_NUM = "com.huawei.rcs.call.passt_srv_num";

    public static final String EN_CALL_EXTPARAS_USER_AGENT = "com.huawei.rcs.call.user_agent";

    /**
     * For setCustomCfg this key sets the _CallApi system call log flag and then calls
     * CallLogs.setCallLogUri.
     */
    public static final String CFG_USE_SYS_CALLLOG = "UseSysCallLog";

    /**
     * Holds whatever setCallBack last stored, null included. getCallBack returns it with no check,
     * so readers get null until a callback has been set.
     */
    private static CallApi.CallBack mCallBack;
    /**
     * Static but not final; every SciLog.logApi call in this class uses it as the log tag.
     */
    private static String TAG = "CallApi";

    /**
     * Custom config names handled locally by setCustomCfg; each takes CFG_VALUE_YES or
     * CFG_VALUE_NO.
     */
    public static final String CFG_CALLLOG_INSERT_SYS_DB = "CallLogInsertSysDB";

    public static final String CFG_MONITOR_SYS_CALL_STATUS = "MonitorSysCallStatus";

    public static final String CFG_CALL_SUPPORT_RING = "CallSupportRing";

    public static final String CFG_CALL_WAKE_LOCK = "CallWakeLock";

    public static final String CFG_CALL_WAKE_WITHOUT_UNLOCK = "call_wake_without_unlock";

    /**
     * Matching is exact and case-sensitive everywhere in this class, so "Yes" or "YES" turns a
     * flag off just as "no" does.
     */
    public static final String CFG_VALUE_YES = "yes";

    public static final String CFG_VALUE_NO = "no";

    /**
     * Event name strings, all with the same package prefix. Comparisons against them are exact, so
     * changing one changes what any reader must match.
     */
    public static final String EVENT_CALL_INVITATION = "com.huawei.rcs.call.INVITATION";

    public static final String EVENT_CALL_TYPE_CHANGED = "com.huawei.rcs.call.TYPE_CHANGED";

    public static final String EVENT_CALL_TYPE_CHANGED_INVITATION = "com.huawei.rcs.call.TYPE_CHANGE_INVITATION";

    public static final String EVENT_CALL_TYPE_CHANGED_REJECTED = "com.huawei.rcs.call.TYPE_CHANGE_REJECTED";

    public static final String EVENT_CALL_TYPE_CHANGED_CANCELED = "com.huawei.rcs.call.TYPE_CHANGE_CANCELED";

    public static final String EVENT_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";

    public static final String EVENT_CALL_VIDEO_STREAM_ARRIVED = "com.huawei.rcs.call.VIDEO_STREAM_ARRIVED";

    public static final String EVENT_CALL_VIDEO_RESOLUTION_CHANGE = "com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE";

    public static final String EVENT_CALL_VIDEO_ENCODERESOLUTION_CHANGE = "com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE";

    public static final String EVENT_CALL_VIDEO_FIRST_FRAME_ARRIVED = "com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED";

    public static final String EVENT_CALL_ASSIST_FIRST_FRAME_ARRIVED = "com.huawei.rcs.call.ASSIST_FIRST_FRAME_ARRIVED";

    public static final String EVENT_CALL_CAMERA_OPENED = "com.huawei.rcs.call.CAMERA_OPENED";

    public static final String EVENT_CALL_CAMERA_SWITCHED = "com.huawei.rcs.call.CAMERA_SWITCHED";

    public static final String EVENT_CALL_CAMERA_STARTED = "com.huawei.rcs.call.CAMERA_STARTED";

    public static final String EVENT_CALL_MEDIA_MODIFIED = "com.huawei.rcs.call.MEDIA_MODIFIED";

    public static final String EVENT_CALL_CONFERENCE_ENTERED = "com.huawei.rcs.call.CONFERENCE_ENTERED";

    public static final String EVENT_CALL_MIC_ALREADYUSE = "com.huawei.rcs.call.MIC_ALREADYUSE";

    /**
     * Parameter key strings. Some values repeat: PARAM_CALL_VIDEO_RESOLUTION_WIDTH and
     * PARAM_CALL_VIDEO_ENCODERESOLUTION_WIDTH are both "video_width".
     */
    public static final String PARAM_CALL_SESSION = "call_session";

    public static final String PARAM_CALL_VIDEO_RESTARTCAMERA = "video_restartcamera";

    public static final String PARAM_CALL_VIDEO_RESOLUTION_WIDTH = "video_width";

    public static final String PARAM_CALL_VIDEO_RESOLUTION_HEIGHT = "video_height";

    public static final String PARAM_NEW_STATUS = "new_status";

    public static final String PARAM_OLD_STATUS = "old_status";

    public static final String PARAM_NEW_TYPE = "new_type";

    public static final String PARAM_OLD_TYPE = "old_type";

    /**
     * Missed-call event with its two keys, "time" and "caller".
     */
    public static final String EVENT_MISS_CALL = "com.huawei.rcs.call.MISS_CALL";

    public static final String PARAM_MISS_CALL_TIME = "time";

    public static final String PARAM_MISS_CALL_CALLER = "caller";

    public static final String EVENT_CALL_DIAGNOSES_REPORT = "com.huawei.rcs.call.EVENT_CALL_DIAGNOSES_REPORT";

    public static final String PARAM_CALL_DIAGNOSES_RESULT = "call_diagnoses_result";

    public static final String PARAM_CALL_DIAGNOSES_SRC = "call_diagnoses_src";

    /**
     * Diagnosis results from 0 to 5; the source codes below use the key PARAM_CALL_DIAGNOSES_SRC.
     */
    public static final int CALL_DIAGNOSES_RESULT_OK = 0;

    public static final int CALL_DIAGNOSES_RESULT_INACTIVE = 1;

    public static final int CALL_DIAGNOSES_RESULT_INTERMITTENCE = 2;

    public static final int CALL_DIAGNOSES_RESULT_LOW_VOLUME = 3;

    public static final int CALL_DIAGNOSES_RESULT_WITH_ECHO = 4;

    public static final int CALL_DIAGNOSES_RESULT_WITH_NOISE = 5;

    /**
     * Source codes form one sequence from 0 to 17: inactive causes take 0 to 10, intermittence
     * causes 11 to 14 and general ones 15 to 17. A source value on its own therefore shows which
     * group it belongs to.
     */
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_CAPTURE_NO_RUNNING = 0;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_RENDER_NO_RUNNING = 1;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_NO_PACKET_RX = 2;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_MASS_LOSS = 3;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_SRTP_UNPACK = 4;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_MULTI_STREAM = 5;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_PT_NOT_SUPPORT = 6;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_DECODE_EXCEPTION = 7;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_PACKET_EXCEPTION = 8;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_JB_DISCARD = 9;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_SIGNAL_MUTE = 10;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_LOSS_PACKET = 11;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_DISCARD_PACKET = 12;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_RENDER_BLOCK = 13;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_SIGNAL_INTERMITTENCE = 14;

    public static final int CALL_DIAGNOSES_SRC_NONE = 15;

    public static final int CALL_DIAGNOSES_SRC_CAPTURE_JITTER = 16;

    public static final int CALL_DIAGNOSES_SRC_USING_ERR_STRATEGY = 17;

    public static final String EVENT_CALL_DTMF_EVENT_REPORT = "com.huawei.rcs.call.EVENT_CALL_DTMF_EVENT_REPORT";

    public static final String PARAM_CALL_DTMF_TYPE = "call_dtmf_event_result";

    public static final String EVENT_VIDEO_SHARE_REQUEST_INVITATION = "com.huawei.rcs.call.VIDEO_SHARE_REQUEST_INVITATION";

    // quality report
    public static final String EVENT_CALL_QOS_REPORT = "com.huawei.rcs.call.QOS_REPORT";

    // Call Status Parameters
    public static final String PARAM_CALL_QOS = "call_qos";

    public static final String PARAM_CALL_TRANSFER_RESULT = "transfer_result";

    public static final String PARAM_AUDIO_DELAY = "audio_delay";

    public static final String PARAM_CALL_OPERATE_RESULT = "call_operate_result";

    /**
     * Both assist keys are literals; use the constants rather than retyping the text, since
     * PARAM_CALL_ERROR_ASSIST_STATUS has a double underscore.
     */
    public static final String PARAM_CALL_ASSIST_STATUS = "assist_status";

    public static final String PARAM_CALL_ERROR_ASSIST_STATUS = "error_assist__status";

    public static final String PARAM_CALL_VIDEO_ENCODERESOLUTION_WIDTH = "video_width";

    public static final String PARAM_CALL_VIDEO_ENCODERESOLUTION_HEIGHT = "video_height";

    public static final String PARAM_CALL_VIDEO_TYPE = "video_type";
    
    public static final String PARAM_CALL_NET_STATUS =  "net_status";
    
    public static final String EVENT_CALL_VIDEO_NET_STATUS_CHANGE = "com.huawei.rcs.call.VIDEO_NET_STATUS_CHANGE";
    
    public static final String EVENT_CALL_VOLUME_REPORT = "com.huawei.rcs.call.EVENT_CALL_VOLUME_REPORT";

    public static final String PARAM_CALL_VOLUME_TYPE = "call_volume_type";

    public static final String PARAM_CALL_VOLUME_WARNING_LEVEL = "call_volume_warning_level";

    public static final String EVENT_CALL_ASSIST_STATUS_CHANGE = "com.huawei.rcs.call.EVENT_CALL_ASSIST_STATUS_CHANGE";

    public static final String EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE = "com.huawei.rcs.call.EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE";

    public static final String EVENT_CALL_TRANSFER_RESULT = "com.huawei.rcs.call.EVENT_CALL_TRANSFER_RESULT";

    public static final String EVENT_CALL_TRANSFER_TERMED = "com.huawei.rcs.call.EVENT_CALL_TRANSFER_TERMED";

    public static final String EVENT_CALL_HOLD_RESULT = "com.huawei.rcs.call.EVENT_CALL_HOLD_RESULT";

    public static final String EVENT_CALL_UNHOLD_RESULT = "com.huawei.rcs.call.EVENT_CALL_UNHOLD_RESULT";

    public static final String EVENT_CALL_STOP_PICTURE_DISPLAY_FINISH = "com.huawei.rcs.call.EVENT_CALL_STOP_PICTURE_DISPLAY_FINISH";

    public static final String EVENT_AUDIO_DELAY = "com.huawei.rcs.call.AUDIO_DELAY";

    public static final String EVENT_CALL_ADDASSITANT = "com.huawei.rcs.call.EVENT_CALL_ADDASSITANT";

    public static final String EVENT_CALL_RMVASSITANT = "com.huawei.rcs.call.EVENT_CALL_RMVASSITANT";

    public static final String EVENT_CALL_ASSIANT_VIDEO_STOP_MODE = "com.huawei.rcs.call.ASSIANT_VIDEO_STOP_MODE";

    public static final String EVENT_CALL_ASSIANT_VIDEO_START_MODE = "com.huawei.rcs.call.ASSIANT_VIDEO_START_MODE";

    public static final String EVENT_CALL_CONN_INFO_REPORT = "com.huawei.rcs.call.EVENT_CALL_CONN_INFO_REPORT";

    public static final String PARAM_CALL_INFO_BODY = "call_info_body";

    public static final String PARAM_CALL_INFO_BODY_TYPE = "call_info_body_type";

    public static final String PARAM_CALL_INFO_BODY_MINOR_TYPE = "call_info_body_minor_type";

    public static final String PARAM_CALL_PAYLOAD = "payload_type";

    /**
     * URI formats: SIP is 1 and TEL is 2; there is no 0 value.
     */
    public static final int URI_FORMAT_SIP = 1;

    public static final int URI_FORMAT_TEL = 2;

    /**
     * The SRTP values are "false" and "true" because setConfig reads the SRTP value with
     * Boolean.parseBoolean, which is true only for "true" in any letter case.
     */
    public static final String CFG_CALL_DISABLE_SRTP = "false";

    public static final String CFG_CALL_ENABLE_SRTP = "true";

    /**
     * 486 warning settings are custom config names that setCustomCfg does not handle itself, so
     * they go to SciCall.setCustomCfg.
     */
    public static final String CFG_WARNING_VERSION = "WarningVersion";

    public static final String CFG_486_WARN_CODE = "486WarnCode";

    public static final String CFG_486_WARNING_CONTENT = "486Warning";

    public static final String CFG_REJECT_WITH_486 = "RejectWith486";

    /**
     * A bare count of 3 with no unit given here.
     */
    public static final int LONG_TIME_NORTP = 3;

    // The Media Error Type
    public static final String PARAM_MEDIA_ERROR_TYPE = "media_error_type";

    // The Media Error Code
    public static final String PARAM_MEDIA_ERROR_CODE = "media_errcode";

    public static final String PARAM_MEDIA_TYPE = "media_type";

    public static final String PARAM_SIP_CAUSE = "sip_cause";

    public static final String PARAM_SIP_STATUS_CODE = "sip_status_code";

    public static final String PARAM_SIP_REASON_TEXT = "sip_reason_text";

    public static final String PARAM_SIP_WARNING_TEXT = "sip_warning_text";

    public static final String PARAM_Q850_CAUSE = "Q850_cause";

    /**
     * The event name is spelled EVNET_MEDIA_ERROR; it goes with PARAM_MEDIA_ERROR_TYPE,
     * PARAM_MEDIA_ERROR_CODE and PARAM_MEDIA_TYPE.
     */
    public static final String EVNET_MEDIA_ERROR = "com.huawei.rcs.call.MEDIA_ERROR";

    /**
     * String forms of CALLER_ID_TYPE_PAI and CALLER_ID_TYPE_DEFAULT. Passed to setConfig with
     * CONFIG_MAJOR_CALLER_ID_TYPE (55), they reach SciCall.setCfgValue unchanged.
     */
    public static final String CFG_CALLER_ID_TYPE_PAI = "1";

    public static final String CFG_CALLER_ID_TYPE_DEFAULT = "0";

    /**
     * to init this module
     */
    public static void init(Context context) {
        // The log line is written on every call, repeats included, because it comes before the
        // guard.
        SciLog.logApi(TAG, "init");

        // Repeat calls stop here. The flag is set last, so if either start-up step throws,
        // bHasInit stays false and the next init runs both steps again.
        if (bHasInit) {
            return;
        }

        _CallApi.initiateApi(context);
        // ConferenceApi.init runs only after _CallApi.initiateApi has returned; keep this order
        // when adding steps.
        ConferenceApi.init(context);
        bHasInit = true;
    }

    /**
     * to initiate an audio call
     */
    public static CallSession initiateAudioCall(String strNumber) {
        // The number is neither checked nor trimmed. The CallSession comes straight from _CallApi
        // and is not null-checked here.
        SciLog.logApi(TAG, "initiateAudioCall number: " + strNumber);
        return _CallApi.initiateAudioCall(strNumber);
    }

    /**
     * to initiate an audio call
     */
    public static CallSession initiateAudioCallForSpecAdjust(String strAreaCode, String strNumber,
            long lNumType) {
        // lNumType is only logged and passed on; an int such as PHONE_TYPE_MOBILE (1) widens to 1L
        // when given here.
        SciLog.logApi(TAG, "initiateAudioCallForSpecAdjust " + "areaCode: " + strAreaCode + " number: "
                + strNumber + " numType: " + lNumType);
        return _CallApi.initiateAudioCallForSpecAdjust(strAreaCode, strNumber, lNumType);
    }

    /**
     * to initiate an audio call
     */
    public static CallSession initiateAudioCallWithExtParas(String strNumber, Intent extParas) {
        // The Intent is forwarded as is and only the number is logged, so the extras are never
        // written to this log.
        SciLog.logApi(TAG, "initiateAudioCallWithExtParas number: " + strNumber);
        return _CallApi.initiateAudioCallWithExtParas(strNumber, extParas);
    }

    /**
     * to initiate a video call
     */
    public static CallSession initiateVideoCall(String strNumber) {
        SciLog.logApi(TAG, "initiateVideoCall number: " + strNumber);
        // Delegates to _CallApi.initiateVideoCallX, not to a method of the same name.
        return _CallApi.initiateVideoCallX(strNumber);
    }

    /**
     * to initiate a video call
     */
    public static CallSession initiateVideoCallForSpecAdjust(String strAreaCode, String strNumber,
            long lNumType) {
        SciLog.logApi(TAG, "initiateVideoCallForSpecAdjust " + "areaCode: " + strAreaCode + " number: "
                + strNumber + " numType: " + lNumType);
        return _CallApi.initiateVideoCallForSpecAdjust(strAreaCode, strNumber, lNumType);
    }

    /**
     * to initiate a video call
     */
    public static CallSession initiateVideoCallWithExtParas(String strNumber, Intent extParas) {
        SciLog.logApi(TAG, "initiateVideoCallWithExtParas number: " + strNumber);
        return _CallApi.initiateVideoCallWithExtParas(strNumber, extParas);
    }

    /**
     * to initiate a Ssop call
     */
    public static CallSession initiateSsopCall(int type, String number) {
        // Neither the SSOP type nor the number is checked here; both go to _CallApi as given.
        SciLog.logApi(TAG, "initiateSsopCall ssopType: " + type + " forwardNumber" + number);
        return _CallApi.initiateSsopCall(type, number);
    }

    /**
     * to initiate a video instant share call
     */
    public static CallSession initiateVideoShare(String strNumber) {
        SciLog.logApi(TAG, "initiateVideoShare number: " + strNumber);
        // A video share started this way returns its CallSession like the call initiators do.
        return _CallApi.initiateVideoShare(strNumber);
    }

    /**
     * to initiate a video require share call
     */
    public static CallSession initiateVideoShareReq(String strNumber) {
        SciLog.logApi(TAG, "initiateVideoShareReq number: " + strNumber);
        // The request variant differs from initiateVideoShare only in the _CallApi method it
        // calls.
        return _CallApi.initiateVideoShareReq(strNumber);
    }

    /**
     * to create the local video view
     */
    public static SurfaceView createLocalVideoView(Context context) {
        SciLog.logApi(TAG, "createLocalVideoView");
        // The SurfaceView returned here is the one deleteLocalVideoView later takes back; create
        // and delete come in pairs.
        return _CallApi.createLocalVideoView(context);
    }

    /**
     * to delete the local video view
     */
    public static void deleteLocalVideoView(SurfaceView surface) {
        SciLog.logApi(TAG, "deleteLocalVideoView");
        _CallApi.deleteLocalVideoView(surface);
    }

    /**
     * to create the local video surface handle
     */
    public static int createLocalVideoSurface(Surface surface) {
        SciLog.logApi(TAG, "createLocalVideoSurface");
        // Returns an int handle from _CallApi, but deleteLocalVideoSurface takes the Surface, not
        // the handle.
        return _CallApi.createLocalVideoSurface(surface);
    }

    /**
     * to delete the local video surface handle
     */
    public static void deleteLocalVideoSurface(Surface surface) {
        SciLog.logApi(TAG, "deleteLocalVideoSurface");
        _CallApi.deleteLocalVideoSurface(surface);
    }

    /**
     * Not logged, unlike setCallBack; it returns null until a callback has been stored.
     */
    public static CallApi.CallBack getCallBack() {
        return mCallBack;
    }

    /**
     * to create the preview surface handle
     */
    public static int createLocalPreviewSurface(Surface surface) {
        SciLog.logApi(TAG, "createLocalPreviewSurface");
        // Unlike the other preview and view creators, the matching deleteLocalPreviewSurface takes
        // no argument.
        return _CallApi.createLocalPreviewSurface(surface);
    }

    /**
     * to create the local preview
     */
    public static SurfaceView createLocalPreview(Context context) {
        SciLog.logApi(TAG, "createLocalPreview");
        return _CallApi.createLocalPreview(context);
    }

    /**
     * Creates a remote handle from a Surface. deleteRemoteSurfaceHandle takes no argument, so
     * which handle it removes is decided inside _CallApi.
     */
    public static int createRemoteSurfaceHandle(Surface surface) {
        SciLog.logApi(TAG, "createRemoteSurfaceHandle");
        return _CallApi.createRemoteSurfaceHandle(surface);
    }

    /**
     * Local handle counterpart of createRemoteSurfaceHandle, deleted by the argument-free
     * deleteLocalSurfaceHandle.
     */
    public static int createLocalSurfaceHandle(Surface surface) {
        SciLog.logApi(TAG, "createLocalSurfaceHandle");
        return _CallApi.createLocalSurfaceHandle(surface);
    }

    /**
     * to delete remote surface handle
     */
    public static void deleteRemoteSurfaceHandle() {
        SciLog.logApi(TAG, "deleteRemoteSurfaceHandle");
        // No handle or Surface is passed, so the caller cannot pick which remote handle goes.
        _CallApi.deleteRemoteSurfaceHandle();
    }

    /**
     * to delete local surface handle
     */

    public static void deleteLocalSurfaceHandle() {
        SciLog.logApi(TAG, "deleteLocalSurfaceHandle");
        _CallApi.deleteLocalSurfaceHandle();
    }

    /**
     * to delete local preview surface handle
     */
    public static void deleteLocalPreviewSurface() {
        SciLog.logApi(TAG, "deleteLocalPreviewSurface");
        // Argument-free delete that pairs with createLocalPreviewSurface.
        _CallApi.deleteLocalPreviewSurface();
    }
    
    /**
     * create the local video render
     */
    public static SurfaceView createLocalVideoRender(Context context) {
        SciLog.logApi(TAG, "createLocalVideoRender");
        // Render views follow the same create and delete pairing as the local video view.
        return _CallApi.createLocalVideoRender(context);
    }
    
    /**
     * delete the render
     */

    public static void deleteLocalVideoRender(SurfaceView surface) {
        SciLog.logApi(TAG, "deleteLocalVideoRender");
        _CallApi.deleteLocalVideoRender(surface);
    }
    
    /**
     * to create remote video view
     */
    public static SurfaceView createRemoteVideoView(Context context) {
        SciLog.logApi(TAG, "createRemoteVideoView");
        // Remote view counterpart of createLocalVideoView; the same SurfaceView goes to
        // deleteRemoteVideoView.
        return _CallApi.createRemoteVideoView(context);
    }

    /**
     * to delete remote video view
     */
    public static void deleteRemoteVideoView(SurfaceView surface) {
        SciLog.logApi(TAG, "deleteRemoteVideoView");
        _CallApi.deleteRemoteVideoView(surface);
    }

    /**
     * to create remote video surface
     */
    public static int createRemoteVideoSurface(Surface surface) {
        SciLog.logApi(TAG, "createRemoteVideoSurface");
        // Returns an int handle, while deleteRemoteVideoSurface takes the Surface itself.
        return _CallApi.createRemoteVideoSurface(surface);
    }

    /**
     * to delete remote video surface
     */
    public static void deleteRemoteVideoSurface(Surface surface) {
        SciLog.logApi(TAG, "deleteRemoteVideoSurface");
        _CallApi.deleteRemoteVideoSurface(surface);
    }

    /**
     * to switch camera for video call
     */
    public static void switchCamera() {
        SciLog.logApi(TAG, "switchCamera");
        // Takes no camera id; the target is chosen in _CallApi, while switchCameraTo names one.
        _CallApi.switchCamera();
    }

    /**
     * to switch camera for video call
     */
    public static void switchCameraTo(int iCameraType) {
        SciLog.logApi(TAG, "switchCameraTo camera: " + iCameraType);
        // iCameraType is not checked against CAMERA_TYPE_FRONT or CAMERA_TYPE_BACK here.
        _CallApi.switchCameraTo(iCameraType);
    }

    /**
     * to get camera type
     */
    public static int getCamera() {
        // The camera queries are not logged, unlike the setters around them.
        return _CallApi.getCamera();
    }

    /**
     * to get camera count
     */
    public static int getCameraCount() {
        return _CallApi.getCameraCount();
    }

    /**
     * get camera rotate
     */
    public static int getCameraRotate() {
        return _CallApi.getCameraRotate();
    }

    public static int getCameraRotateByCameraId(int cameraId) {
        // Delegates to _CallApi.getCameraRotateById; cameraId passes through unchecked.
        return _CallApi.getCameraRotateById(cameraId);
    }
    
    /**
     * set camera rotate
     */
    public static int setCameraRotate(int iRotate) {
        SciLog.logApi(TAG, "setCameraRotate iRotate:" + iRotate);
        // The rotation is not checked; the int result from _CallApi is returned as is.
        return _CallApi.setCameraRotate(iRotate);
    }

    /**
     * set video render screen orientation .
     */
    public static void setScreenOrientation(int screenOrientation) {
        SciLog.logApi(TAG, "setScreenOrientation: " + screenOrientation);
        // Only logs and forwards; no return value reports failure.
        _CallApi.setScreenOrientation(screenOrientation);
    }

    /**
     * to get the first foreground call
     */
    public static CallSession getForegroudCallSession() {
        // Returns _CallApi.getFgCallSession() directly; there is no null handling here.
        return _CallApi.getFgCallSession();
    }

    public static List<CallSession> getCallSessionList() {
        return _CallApi.getCallSessionList();
    }

    public static CallSession getCallSessionById(long sessionID) {
        // The id is looked up inside _CallApi; nothing here handles an unknown id.
        return _CallApi.getCallSessionById(sessionID);
    }

    /**
     * Set Video Max Recv Bit Rate
     */
    public static int setVideoMaxRecvBitRate(char cVideoType, long lVideoMaxRecvBitRate) {

        // The char cVideoType is printed as a character, so a value such as CALL_VIDEO_TYPE_MAIN
        // (0) is invisible in this log.
        SciLog.logApi(TAG, "setVideoMaxRecvBitRate," + "codec:" + cVideoType + ";" + "bitRate:"
                + lVideoMaxRecvBitRate);

        // This method and the bit-rate, size, frame-rate and delay methods below call SciCall
        // directly, skipping _CallApi. The int result is SciCall's.
        return SciCall.setVideoMaxRecvBitRate(cVideoType, lVideoMaxRecvBitRate);
    }

    /**
     * Set Video Max Send Bit Rate
     */
    public static int setVideoMaxSendBitRate(char cVideoType, long lVideoMaxSendBitRate) {
        SciLog.logApi(TAG, "setVideoMaxSendBitRate," + "codec:" + cVideoType + ";" + "bitRate:"
                + lVideoMaxSendBitRate);

        return SciCall.setVideoMaxSendBitRate(cVideoType, lVideoMaxSendBitRate);
    }

    /**
     * Get Video Max Recv Bit Rate
     */
    public static int getVideoMaxRecvBitRate() {

        // The max getters take no video type, unlike their setters, so each returns one value
        // whatever type was set.
        return SciCall.getVideoMaxRecvBitRate();
    }

    /**
     * Set voice delay time
     */
    public static int setVoiceDelay(int iVoiceDelay) {

        SciLog.logApi(TAG, "setVoiceDelay:" + iVoiceDelay);

        // The delay is logged and passed on without a range check.
        return SciCall.setVoiceDelay(iVoiceDelay);
    }

    /**
     * get voice delay time
     */
    public static int getVoiceDelay() {

        return SciCall.getVoiceDelay();
    }

    /**
     * Set video delay time
     */
    public static int setVideoDelay(int iVideoDelay) {
        SciLog.logApi(TAG, "setVideoDelay : " + iVideoDelay);
        // Mirrors setVoiceDelay for video; getVideoDelay reads back through SciCall.
        return SciCall.setVideoDelay(iVideoDelay);
    }

    /**
     * Get video delay time
     */
    public static int getVideoDelay() {
        return SciCall.getVideoDelay();
    }

    /**
     * Get Video Max Send Bit Rate
     */
    public static int getVideoMaxSendBitRate() {
        return SciCall.getVideoMaxSendBitRate();
    }

    /**
     * Set Video Max Recv Size
     */
    public static int setVideoMaxRecvSize(char cVideoType, long lVideoMaxRecvSize) {
        SciLog.logApi(TAG, "setVideoMaxRecvSize," + "codec:" + cVideoType + ";" + "size:"
                + lVideoMaxRecvSize);
        // The size is a long, but nothing here ties it to the CALL_VIDEO_SIZE_* indexes.
        return SciCall.setVideoMaxRecvSize(cVideoType, lVideoMaxRecvSize);
    }

    /**
     * Set Video Max Send Size
     */
    public static int setVideoMaxSendSize(char cVideoType, long lVideoMaxSendSize) {
        SciLog.logApi(TAG, "setVideoMaxSendSize," + "codec:" + cVideoType + ";" + "size:"
                + lVideoMaxSendSize);

        return SciCall.setVideoMaxSendSize(cVideoType, lVideoMaxSendSize);
    }

    /**
     * set media data
     * 
     * @param terminalType
     *            terminal type
     * @param screenSize
     *            screen size
     * @param screenResolutionwidth
     *            screen resolution width
     * @param screenResolutionheight
     *            screen resolution height
     */
    public static int setMediaData(int terminalType, double screenSize, int screenResolutionwidth,
            int screenResolutionheight) {
        SciLog.logApi(TAG, "setMediaData," + "terminalType:" + terminalType + ";" + "screensize:"
                + screenSize + ";" + "screenresolutionwidth:" + screenResolutionwidth + ";"
                + "screenresolutionheight:" + screenResolutionheight);
        // All four values go to SciCall.setMediaData in the same order as the parameters,
        // including the double screenSize.
        return SciCall.setMediaData(terminalType, screenSize, screenResolutionwidth,
                screenResolutionheight);
    }

    /**
     * Get Video Max Recv Size
     */
    public static int getVideoMaxRecvSize() {
        return SciCall.getVideoMaxRecvSize();
    }

    /**
     * Get Video Max Send Size
     */
    public static int getVideoMaxSendSize() {
        return SciCall.getVideoMaxSendSize();
    }

    /**
     * Set Video Max Recv FrameRate
     */
    public static int setVideoMaxRecvFrameRate(char cVideoType, long lVideoMaxRecvFrameRate) {
        SciLog.logApi(TAG, "setVideoMaxRecvFrameRate," + "codec:" + cVideoType + ";" + "frameRate:"
                + lVideoMaxRecvFrameRate);

        // Frame-rate setters follow the same pattern as the bit-rate ones: log, then SciCall,
        // whose result is returned.
        return SciCall.setVideoMaxRecvFrameRate(cVideoType, lVideoMaxRecvFrameRate);
    }

    /**
     * Set Video Max Send FrameRate
     */
    public static int setVideoMaxSendFrameRate(char cVideoType, long lVideoMaxSendFrameRate) {
        SciLog.logApi(TAG, "setVideoMaxSendFrameRate," + "codec:" + cVideoType + ";" + "frameRate:"
                + lVideoMaxSendFrameRate);
        return SciCall.setVideoMaxSendFrameRate(cVideoType, lVideoMaxSendFrameRate);
    }

    /**
     * Get Video Max Recv FrameRate
     */
    public static int getVideoMaxRecvFrameRate() {
        return SciCall.getVideoMaxRecvFrameRate();
    }

    /**
     * Get Video Max Send FrameRate
     */
    public static int getVideoMaxSendFrameRate() {
        return SciCall.getVideoMaxSendFrameRate();
    }

    /**
     * setting the custom configuration
     */
    public static int setCustomCfg(String strName, String strValue) {
        // Stays 0 unless the SciCall branch sets it; the local branches return early.
        int result = 0;

        // TextUtils.isEmpty treats null and "" alike, so a missing name or value returns 1 before
        // the pair is logged. An empty value cannot be used to clear a setting.
        if (TextUtils.isEmpty(strName) || TextUtils.isEmpty(strValue)) {
            SciLog.logApi(TAG, "setCustomCfg strName or strValue is empty");
            return 1;
        }
        SciLog.logApi(TAG, "setCustomCfg " + "strName:" + strName + " strValue:" + strValue);
        // Each local key turns the value into a boolean by exact match with "yes". For example,
        // "no", "YES" or "1" all set the flag to false and return 0 without consulting SciCall.
        if (CFG_CALLLOG_INSERT_SYS_DB.equals(strName)) {
            _CallApi.setCallLogInsertSysDb(CFG_VALUE_YES.equals(strValue));
            return 0;
        } else if (CFG_MONITOR_SYS_CALL_STATUS.equals(strName)) {
            // This flag lives in CSCallStateReceiver, not _CallApi, and getCustomCfg reads it from
            // there.
            CSCallStateReceiver.setMonitorCSCallState(CFG_VALUE_YES.equals(strValue));
            return 0;
        } else if (CFG_CALL_SUPPORT_RING.equals(strName)) {
            // Uses the same _CallApi.setIsPlayTone as setConfig's CONFIG_MAJOR_PLAY_TONE case, so
            // either route changes one flag, and both getCustomCfg and getConfig report it.
            _CallApi.setIsPlayTone(CFG_VALUE_YES.equals(strValue));
            return 0;
        } else if (CFG_CALL_WAKE_LOCK.equals(strName)) {
            _CallApi.setSupWakeLock(CFG_VALUE_YES.equals(strValue));
            return 0;
        } else if (CFG_CALL_WAKE_WITHOUT_UNLOCK.equals(strName)) {
            _CallApi.setWakeWithoutUnLock(CFG_VALUE_YES.equals(strValue));
            return 0;
        } else if (CFG_USE_SYS_CALLLOG.equals(strName)) {
            // The flag is set before CallLogs.setCallLogUri runs, and that call takes no argument.
            _CallApi.setIsUseSysCallLog(CFG_VALUE_YES.equals(strValue));
            CallLogs.setCallLogUri();
            return 0;
        } else {
            // Any other name, for example CFG_486_WARN_CODE, goes to SciCall.setCustomCfg, whose
            // int result is returned.
            result = SciCall.setCustomCfg(strName, strValue);
        }

        return result;
    }

    /**
     * get the custom configuration
     */
    public static String getCustomCfg(String strName) {
        // A null or empty name returns null and is logged with LogApi under the tag "V2OIP", not
        // through SciLog.
        if (TextUtils.isEmpty(strName)) {
            LogApi.e("V2OIP", "CallApi getCustomCfg strName is empty");
            return null;
        }

        // Only three locally held keys are answered here. CFG_CALL_WAKE_LOCK,
        // CFG_CALL_WAKE_WITHOUT_UNLOCK and CFG_USE_SYS_CALLLOG do not match, so they are looked up
        // through SciCall.getCustomCfg.
        if (CFG_CALLLOG_INSERT_SYS_DB.equals(strName)) {
            if (_CallApi.isCallLogInsertSysDb()) {
                return CFG_VALUE_YES;
            }
            return CFG_VALUE_NO;
        } else if (CFG_MONITOR_SYS_CALL_STATUS.equals(strName)) {
            if (CSCallStateReceiver.ifMonitorCSCallState()) {
                return CFG_VALUE_YES;
            }
            return CFG_VALUE_NO;
        } else if (CFG_CALL_SUPPORT_RING.equals(strName)) {
            if (_CallApi.isPlayTone()) {
                return CFG_VALUE_YES;
            }

            return CFG_VALUE_NO;
        } else {
            // Names set through SciCall.setCustomCfg are read back through the matching getter.
            return SciCall.getCustomCfg(strName);
        }
    }

    /**
     * set max video level
     */
    public static void setMaxVideoLevel(int videoLevel) {
        SciLog.logApi(TAG, "setMaxVideoLevel: " + videoLevel);
        // This goes through SciCall.setMaxVideoLevel, a different call from setVideoLevel's
        // setVideoConfigSet.
        SciCall.setMaxVideoLevel(videoLevel);
    }

    /**
     * get the video level of the mobile device.
     */
    public static int getMobileDeviceVideoLevel() {
        // Returns SciCall's level, which can be compared with the VIDEO_LEVEL_*_MOBILE values
        // above.
        return SciCall.getMobileDeviceVideoLevel();
    }

    /**
     * set camera video level.
     */
    public static void setVideoLevel(int iVideoLevel) {
        SciLog.logApi(TAG, "setVideoLevel iVideoLevel:" + iVideoLevel);
        // Writes with SciCall.setVideoConfigSet, the same setting that getVideoLevel reads with
        // getVideoConfigSet.
        SciCall.setVideoConfigSet(iVideoLevel);
    }

    /**
     * get max video level from camera.
     */
    public static int getMaxVideoLevelFormCamera() {
        // Comes from _CallApi, not SciCall, unlike the other level getters.
        return _CallApi.getMaxVideoLevelFormCamera();
    }

    /**
     * judge if able to init the audio call.
     */
    public static boolean isAbleToInitAudioCall() {
        SciLog.logApi(TAG, "isAbleToInitAudioCall.");
        // Logs even though it only queries; the result comes from _CallApi.
        return _CallApi.isAbleToInitAudioCall();
    }

    /**
     * judge if able to init the video call.
     */
    public static boolean isAbleToInitVideoCall() {
        SciLog.logApi(TAG, "isAbleToInitVideoCall.");
        return _CallApi.isAbleToInitVideoCall();
    }

    /**
     * to get Video Config Set videolevel
     */
    public static int getVideoLevel() {
        // The read side of setVideoLevel.
        return SciCall.getVideoConfigSet();
    }

    /**
     * to start voice test.
     */
    public static int startVoiceGuide(String strNumber) {
        SciLog.logApi(TAG, "startVoiceGuide");
        // Only the method name is logged; the number goes to SciCall.startVoiceGuide unlogged.
        return SciCall.startVoiceGuide(strNumber);
    }

    /**
     * to stop voice test.
     */
    public static void stopVoiceGuide() {
        SciLog.logApi(TAG, "stopVoiceGuide");
        SciCall.stopVoiceGuide();
    }

    /**
     * setConfig based on different major types.
     */
    public static int setConfig(int majorType, int minorType, String strParam) {
        // A null value returns 1 before logging. An empty string is not rejected, and in the
        // integer cases Integer.parseInt("") throws NumberFormatException to the caller.
        if (null == strParam) {
            return 1;
        }
        SciLog.logApi(TAG, "setConfig majorType:" + majorType + " minorType:" + minorType + " value:"
                + strParam);

        // Integer cases parse strParam with Integer.parseInt, which throws on text such as "yes"
        // or " 66". For example, major 2 with "66" calls SciCall.setH264Profile(66).
        switch (majorType) {
        case (CallApi.CONFIG_MAJOR_TYPE_ARS_ENABLE):
            return SciCall.setArsEnable(Integer.parseInt(strParam));
        case (CallApi.CONFIG_MAJOR_TYPE_FACT_URI):
            return SciCall.setCallFactUri(strParam);
        case (CallApi.CONFIG_MAJOR_TYPE_USER_AGENT):
            return SciCfg.setUserAgent(strParam);
        case (CallApi.CONFIG_MAJOR_TYPE_H264_PROFILE):
            return SciCall.setH264Profile(Integer.parseInt(strParam));
        case (CallApi.CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE):
            return SciCall.setVideoDisplayType(Integer.parseInt(strParam));
        case (CallApi.CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE):
            return SciCall.setVideoPreferSize(Integer.parseInt(strParam));
        case (CallApi.CONFIG_MAJOR_TYPE_X_ACODECPRI):
            return SciCfg.setXAcodecpri(strParam);
        // minorType matters only here: 1 sets audio SRTP and 2 sets video SRTP. "yes" parses as
        // false, so use CFG_CALL_ENABLE_SRTP. Any other minor, including
        // CONFIG_MINOR_TYPE_DEFAULT, logs an error and returns 1.
        case (CallApi.CONFIG_MAJOR_TYPE_SRTP):
            if (CallApi.CONFIG_MINOR_TYPE_SRTP_AUDIO == minorType) {
                return SciCall.setSrtpAudio(Boolean.parseBoolean(strParam));
            } else if (CallApi.CONFIG_MINOR_TYPE_SRTP_VIDEO == minorType) {
                return SciCall.setSrtpVideo(Boolean.parseBoolean(strParam));
            } else {
                LogApi.e("V2OIP", "CallApi setConfig minor type is incorrect!");
                return 1;
            }
        // These four flags match "yes" exactly, unlike the SRTP case, which expects "true". They
        // are held in _CallApi and return 0 without reaching SciCall.
        case (CallApi.CONFIG_MAJOR_PLAY_TONE):
            _CallApi.setIsPlayTone(strParam.equals(CFG_VALUE_YES));
            return 0;
        case (CallApi.CONFIG_MAJOR_PLAY_INCOMING_RING):
            _CallApi.setIsPlayIncomingRing(strParam.equals(CFG_VALUE_YES));
            return 0;
        case (CallApi.CONFIG_MAJOR_MANAGER_SPEAKERPHONEON):
            _CallApi.setAppCtrlSpeakerFlag(strParam.equals(CFG_VALUE_YES));
            return 0;
        case (CallApi.CONFIG_MAJOR_ENABLE_OPENGLES):
            _CallApi.setOpenGles(strParam.equals(CFG_VALUE_YES));
            return 0;
        default:
            // All other majors, including ones that getConfig cannot read back, go to
            // SciCall.setCfgValue with minorType and the raw text.
            return SciCall.setCfgValue(majorType, minorType, strParam);
        }
    }

    /**
     * to switch speaker.
     */
    public static void switchSpeaker() {
        SciLog.logApi(TAG, "switchSpeaker");
        // No argument; the target route is chosen inside _CallApi, while switchSpeakerTo names
        // one.
        _CallApi.switchSpeaker();
    }

    /**
     * to switch speaker.
     */
    public static void switchSpeakerTo(int headsetType) {
        SciLog.logApi(TAG, "switchSpeakerTo speaker:" + headsetType);
        _CallApi.switchSpeakerTo(headsetType);
    }

    public static String getConfig(int majorType, int minorType) {
        // minorType is ignored. Only PLAY_TONE and PLAY_INCOMING_RING are answered as "yes" or
        // "no"; every other major, including ones that setConfig accepts, returns null without
        // asking SciCall.
        String strParam = null;
        switch (majorType) {
        case (CallApi.CONFIG_MAJOR_PLAY_TONE):
            if (_CallApi.isPlayTone()) {
                strParam = CFG_VALUE_YES;
            } else {
                strParam = CFG_VALUE_NO;
            }
            break;
        case (CallApi.CONFIG_MAJOR_PLAY_INCOMING_RING):
            if (_CallApi.isPlayIncomingRing()) {
                strParam = CFG_VALUE_YES;
            } else {
                strParam = CFG_VALUE_NO;
            }
            break;
        default:
            break;
        }
        return strParam;
    }

    /**
     * to set assit video if enable.
     */
    public static int setAssistVideoEnable(boolean isEnable) {
        SciLog.logApi(TAG, "setAssistVideoEnable isEnable:" + isEnable);
        // Goes straight to SciCall.setAssistantVideoEnable and returns its result.
        return SciCall.setAssistantVideoEnable(isEnable);
    }

    /**
     * to init the assit video view.
     */
    public static SurfaceView createAssistantVideoView(Context context) {
        SciLog.logApi(TAG, "createAssistantVideoView");
        // The assist view follows the same create and delete pairing as the local and remote
        // views.
        return _CallApi.createAssistantVideoView(context);
    }

    /**
     * to delete the assit video view.
     */
    public static void deleteAssistantVideoView(SurfaceView surfaceView) {
        SciLog.logApi(TAG, "deleteAssistantVideoView");
        _CallApi.deleteAssistantVideoView(surfaceView);
    }

    /**
     * to create the assit video surface.
     */
    public static int createAssistantVideoSurface(Surface surface) {
        SciLog.logApi(TAG, "createAssistantVideoSurface");
        // Returns an int handle, while deleteAssistantVideoSurface takes no argument.
        return _CallApi.createAssistantVideoSurface(surface);
    }

    /**
     * to delete the assit video surface.
     */
    public static void deleteAssistantVideoSurface() {
        SciLog.logApi(TAG, "deleteAssistantVideoSurface");
        _CallApi.deleteAssistantVideoSurface();
    }

    /**
     * set assit video
     * 
     * @param resolution
     *            :resolution
     * @param frameRate
     *            :frameRate
     * @param bitRate
     *            :bitRate
     */
    public static int setAssistantVideoPara(int resolution, long frameRate, long bitRate) {
        SciLog.logApi(TAG, "setAssistantVideoPara,Resolution:" + resolution + ";FrameRate:" + frameRate
                + ";BitRate:" + bitRate);
        // The char cast keeps the low 16 bits of resolution: 0 to 65535 pass unchanged, and -1
        // becomes 65535. All CALL_VIDEO_SIZE_* values (0 to 29) fit.
        return SciCall.setAssistantVideoPara((char) resolution, frameRate, bitRate);
    }

    /**
     * to get the ssop number.
     */
    public static String getSSOpNumberByType(int iType) {
        // Not logged; iType goes to SciCall.getSSOpNumber and the string comes back as is.
        return SciCall.getSSOpNumber(iType);
    }

    /**
     * set video render rotate
     */
    public static int setVideoRenderRotate(int iRotate) {
        SciLog.logApi(TAG, "setVideoRenderRotate iRotate:" + iRotate);
        // Logged and passed on unchecked; the result is SciCall's.
        return SciCall.setVideoRenderRotate(iRotate);
    }

    public static boolean isAudioRecordSourceLegal(int audioSource) {
        // A pure query through _CallApi with no logging.
        return _CallApi.isAudioRecordSourceLegal(audioSource);
    }

    /**
     * set pause mode
     * 
     * @param nMode
     *            :pause mode
     * 
     */
    public static int setPauseMode(int nMode) {
        SciLog.logApi(TAG, "setPauseMode " + nMode);
        // Builds a new UspCfg on every call from the current _LoginApi instance id and the number
        // 40, writes nMode at index 0, and returns setUint's result. It therefore depends on the
        // login state at call time.
        UspCfg uspCfg = new UspCfg(_LoginApi.getInstanceId(), 40);

        return uspCfg.setUint(0, nMode);
    }

    /**
     * to open the local view.
     */
    public static int openLocalView() {
        SciLog.logApi(TAG, "openLocalView.");
        // Returns _CallApi's int result; closeLocalView is the other half.
        return _CallApi.openLocalView();
    }

    public static void setCSCallHoldVoip(boolean isCSCallHoldVoipFlag) {
        LogApi.d(TAG, "setCSCallHoldVoip set isCSCallHoldVoipFlag = " + isCSCallHoldVoipFlag);
        // Logs through LogApi.d rather than SciLog.logApi, then hands the flag to
        // CSCallStateReceiver.
        CSCallStateReceiver.isCSCallHoldVoip(isCSCallHoldVoipFlag);
    }

    public static int closeLocalView() {
        SciLog.logApi(TAG, "closeLocalView.");
        return _CallApi.closeLocalView();
    }

    /**
     * set dtmf mode
     */
    public static void setDtmfMode(boolean isWithTone) {
        SciLog.logApi(TAG, "setDtmfMode withTone:" + isWithTone);
        _CallApi.setDtmfMode(isWithTone);
    }

    /**
     * to set an int config
     * 
     * @param type
     *            :type
     * @param value
     *            : value
     */
    public static int setConfigInt(int type, int value) {
        SciLog.logApi(TAG, "setConfigInt type:" + type + " value:" + value);
        // Same pattern as setPauseMode but with the number 4, and type chooses the index that
        // setUint writes.
        UspCfg uspCfg = new UspCfg(_LoginApi.getInstanceId(), 4);
        return uspCfg.setUint(type, value);
    }

    /**
     * set spk volume
     */
    public static int setSpkVolScale(int iLevel) {
        SciLog.logApi(TAG, "setSpkVolScale iLevel:" + iLevel);
        // Unlike setMicVolScale, this does no range check; any level goes to _CallApi.
        return _CallApi.setSpkVol(iLevel);
    }

    /**
     * get current spk volume
     */
    public static int getSpkVolScale() {
        SciLog.logApi(TAG, "getSpkVolScale.");
        return _CallApi.getSpkVol();
    }

    /**
     * set mic volume
     */
    public static int setMicVolScale(int iLevel) {
        SciLog.logApi(TAG, "setMicVolScale iLevel:" + iLevel);
        // The range is inclusive: 0 and 1000 pass, while 1001 logs and returns 1 without touching
        // _CallApi.
        if (iLevel < SET_MIC_VOLUME_MIN_SCALE || iLevel > SET_MIC_VOLUME_MAX_SCALE) {
            SciLog.logApi(TAG, "setMicVolScale  iLevel is invalid");
            return 1;
        }
        return _CallApi.setMicVol(iLevel);
    }

    /**
     * set video region
     * 
     * @param type
     *            0 local, 1 remote, 2 assist
     * @param left
     *            left position
     * @param top
     *            top position
     * @param width
     *            width
     * @param height
     *            height
     * @param layer
     *            layer, 0 TOP，1 UP，2 BOTTOM，3 DOWN
     * 
     */
    public static int setRegion(int type, int left, int top, int width, int height, int layer) {
        SciLog.logApi(TAG, "setRegion type: " + type + ", left: " + left + ", top: " + top + ", width: "
                + width + ", height: " + height + ", layer: " + layer);
        // MEDIA_TYPE_VIDEO_ERROR_CAMERA + 1 is 2, so the types 0, 1 and 2 (VIDEO_TYPE_LOCAL,
        // REMOTE, ASSIST) pass, and 3 returns 1.
        if (type < 0 || type > MEDIA_TYPE_VIDEO_ERROR_CAMERA + 1) {
            SciLog.e(TAG, "setRegion type is invalid");
            return 1;
        }
        // Layers must be 0 to 3; for example, layer 4 returns 1. Position and size are not
        // checked, so negative values reach _CallApi.
        if (layer < VIDEO_LAYER_TOP || layer > VIDEO_LAYER_DOWN) {
            SciLog.e(TAG, "setRegion layer is invalid");
            return 1;
        }
        return _CallApi.setRegion(type, left, top, width, height, layer);
    }

    /**
     * set whether the video visable
     * @param type 0 local, 1 remote, 2 assist
     */
    public static int setVisible(int type, boolean visible) {
        SciLog.logApi(TAG, "setVisible type: " + type + ", visible: " + visible);
        // Uses the same 0 to 2 type check as setRegion.
        if (type < 0 || type > MEDIA_TYPE_VIDEO_ERROR_CAMERA + 1) {
            SciLog.e(TAG, "setVisible type is invalid");
            return 1;
        }
        return _CallApi.setVisible(type, visible);
    }

    public static void setCallBack(CallApi.CallBack callBack) {
        // The callback's toString goes into the log. Null is accepted and clears the stored
        // callback.
        SciLog.logApi(TAG, "setCallBack callBack: " + callBack);
        mCallBack = callBack;
    }

    public static int setKeepAlive(long time) {
        SciLog.logApi(TAG, "setKeepAlive time: " + time);
        // The time is logged and passed to _CallApi as a long, with no unit checked here.
        return _CallApi.setKeepAlive(time);
    }
    /**
     * Set the sound card to use.
     * @param iCardId sound card id
     * @return return value of set function.
     */
    public static int setStbInputDevice(int iCardId){
        SciLog.logApi(TAG, "setStbInputDevice iCardId:" + iCardId);
        // The card id is not checked; the result comes from _CallApi.
        return _CallApi.setStbInputDevice(iCardId);
    }

    /**
     *  Set whether the CS call state is checked.
     *
     * @param bCheck whether to check the CS call state
     */

    public static void setCheckCSCallState(boolean bCheck){
        SciLog.logApi(TAG, "setCheckCSCallState bCheck:" + bCheck);
        // Passes the flag to _CallApi, unlike setCSCallHoldVoip, which uses CSCallStateReceiver.
        _CallApi.setCheckCSCallState(bCheck);
    }

    public static boolean isSuptH265HardEncode(){
        // The answer comes from _CallApi on every call; nothing is cached here.
        SciLog.logApi(TAG, "isSupportHardDecode");
        return _CallApi.isSuptH265HardEncode();
    }

    /**
     * A one-method callback. This class only stores it through setCallBack and returns it through
     * getCallBack; nothing here calls checkReferredCall.
     */
    public interface CallBack {

        public boolean checkReferredCall(String callid);
    }
}
