/*
 * Declares the native media interface for audio and video: camera capture and preview, remote
 * display and render modes, audio routing and SRTP keys. initial has UspSys load the uspmedia
 * library and then runs init, and deactivate runs destroy. setCallback registers an event callback
 * with UspSys under JPID_MME. The int constants are codes shared with the native side: message
 * types, information element and configuration ids, and audio route values. Every native call is
 * static, and its result reaches the caller with no Java-side checks.
 */
package com.huawei.usp;

//功能说明：媒体子系统，音视频相关操作。
public class UspMedia {

    /**
     * Private; reached only via initial and deactivate, which keeps the library load ahead of
     * init.
     */
    private static native int init();
    private static native int destroy();
    public static native int objAlloc(int objId, int objlItfTier);
    public static native void objFree(int objHandle);
    /**
     * The frame arrives as a byte array with a separate length and a short camera id; no Java code
     * sits between the caller and the native side, so length and srcBuf go through as given.
     */
    public static native int captureInputData(short cameraId,int coded, int length, byte[] srcBuf, int format, int inPort, int rotation);
    /**
     * Key and salt are typed Object, so the compiler does not constrain what is passed; the remote
     * variant also takes a string SSRC.
     */
    public static native int setRmtSrtpKey(String vSsrc,Object key,Object salt);
    public static native int setLocalSrtpKey(Object key,Object salt);
    public static native int switchCamera(int newId);
    public static native int videoStartLocalPreview(int id, Object videoSurface);
    public static native int videoStopLocalPreview(int id);
    public static native int videoUpdateLocalSurface(Object videoSurface);
    public static native int videoSetCameraRotate(int cameraId, int rotation);
    public static native int videoEnableCamera(int cameraId, int onoff);
    public static native int videoStopCapture(int channelId);
    public static native int videoStartRmtDisplay(int channelId, Object videoSurface, int renderMode);
    public static native int videoUpdateRmtSurface(int channelId, Object videoSurface, int renderMode);
    public static native int videoStopRmtDisplay(int channelId, int renderMode);
    public static native int videoSetLocalRenderMode(int channel, int mode);
    public static native int videoSetRemoteRenderMode(int channel, int mode);
    public static native int videoStopRmtRender(int channel, int mode);
    public static native int audioSetMic(int typeId,int switch_on);
    public static native int audioSetPlay(int typeId,int switch_on);
    public static native int audioStartRemoteStream(int channelId);
    public static native int audioStopRemoteStream(int channelId);
    public static native int audioSetRoute(int channelId, int route);
    public static native int audioSetRouteMode(int routeMode);
    /* Video Enhance APIs */
    public static native int videoStartSend(int channelId);
    public static native int videoStopSend(int channelId);
    /* To set different logo/watermark/beauty setting vendor dll parameters */
    public static native int setCameraVendorParam(String paramKey, String jsonVendorData);
    public static native int updateLocalResolution(int av,int height,int width,int kbps,int fps);
    public static native int videoStartEarlierPreview(Object videoSurface);
    public static native int videoStopEarlierPreview();
    public static native int setAudioHowlingControlMode(int mode);

    /**
     * Message type codes run from 0 to 6 with no gaps.
     */
    public static final int JEN_UMME_MSG_OPEN_REQ                  = 0;
    public static final int JEN_UMME_MSG_OPEN_RSP                  = 1;
    public static final int JEN_UMME_MSG_RUN_PARA                  = 2;
    public static final int JEN_UMME_MSG_RUN_RSP                   = 3;
    public static final int JEN_UMME_MSG_STOP_REQ                  = 4;
    public static final int JEN_UMME_MSG_STOP_RSP                  = 5;
    public static final int JEN_UMME_MSG_REPORT_QOS                = 6;

    /**
     * IE ids are not contiguous: audio/video pairs sit at 0–1, 10–11 and 20–21, QoS values at
     * 30–43, then 53–56; the screen and speaker ids below fill 24–28.
     */
    public static final int JEN_UMME_IE_AUDIO_OPENPARA             = 0;
    public static final int JEN_UMME_IE_VIDEO_OPENPARA             = 1;
    public static final int JEN_UMME_IE_AUDIO_RUNPARA              = 10;
    public static final int JEN_UMME_IE_VIDEO_RUNPARA              = 11;
    public static final int JEN_UMME_IE_AUDIO_STOPPARA             = 20;
    public static final int JEN_UMME_IE_VIDEO_STOPPARA             = 21;
    public static final int JEN_UMME_IE_AQOS_DELAY                 = 30;
    public static final int JEN_UMME_IE_AQOS_JITTER                = 31;
    public static final int JEN_UMME_IE_AQOS_LOSTRATIO             = 32;
    public static final int JEN_UMME_IE_AQOS_SENDBITRATE           = 33;
    public static final int JEN_UMME_IE_AQOS_RECVBITRATE           = 34;
    public static final int JEN_UMME_IE_VQOS_DELAY                 = 35;
    public static final int JEN_UMME_IE_VQOS_JITTER                = 36;
    public static final int JEN_UMME_IE_VQOS_LOSTRATIO             = 37;
    public static final int JEN_UMME_IE_VQOS_SENDFRAMRATE          = 38;
    public static final int JEN_UMME_IE_VQOS_RECVFRAMRATE          = 39;
    public static final int JEN_UMME_IE_VQOS_SENDBITRATE           = 40;
    public static final int JEN_UMME_IE_VQOS_RECVBITRATE           = 41;
    public static final int JEN_UMME_IE_VQOS_WIDTH                 = 42;
    public static final int JEN_UMME_IE_VQOS_HEIGHT                = 43;
    public static final int JEN_UMME_IE_VQOS_LOCALRENDERMODE       = 53;
    public static final int JEN_UMME_IE_VQOS_REMOTERENDERMODE      = 54;
    public static final int JEN_UMME_IE_VIDEO_ENCODER_TYPE         = 55;
    public static final int JEN_UMME_IE_VIDEO_CAMERA_TYPE          = 56;
    /**
     * Declared after 56 but numerically between the stop and QoS ids, e.g. SCREEN_WIDTH = 24 lies
     * between VIDEO_STOPPARA = 21 and AQOS_DELAY = 30.
     */
    public static final int JEN_UMME_IE_SCREEN_WIDTH               = 24;
    public static final int JEN_UMME_IE_SCREEN_HEIGHT              = 25;
    public static final int JEN_UMME_IE_SCREEN_INCH                = 26;
    public static final int JEN_UMME_IE_AUDIO_MODE                 = 27;
    public static final int JEN_UMME_IE_SPEAKER_STATE              = 28;

    public static final int JEN_UMME_CFG_VIDEO_NEED_RAWDATA        = 57;

    /**
     * Config ids continue after NEED_RAWDATA = 57 at 59 to 62; 58 is not defined in this class.
     */
    public static final int JEN_UMME_CFG_ENCRYPT_MODE              = 59;
    public static final int JEN_UMME_CFG_CONSULT_MODE              = 60;
    public static final int JEN_UMME_CFG_ANDROID_AUDIO_API         = 61;
    public static final int JEN_UMME_CFG_VIDEO_ENABLE_LOCAL        = 62;

    /**
     * Route codes are 0, 1 and 3; no value 2 is defined here.
     */
    public static final int JEN_UMME_ROUTE_DEFAULT  = 0;
    public static final int JEN_UMME_ROUTE_HANDFREE = 1;
    public static final int JEN_UMME_ROUTE_BLUETOOTH = 3;

    /**
     * Same sequence as the other wrappers: request the library load, then run native init and
     * return its result.
     */
    public static int initial(){
        int iret;

        UspSys.loadLibrary("uspmedia");

        iret = init();

        return iret;
    }

    public static int deactivate(){
        return destroy();
    }

    /**
     * Registers under JPID_MME = 0x3F.
     */
    public static int setCallback(int evt, UspSysCb evtCb){
        return UspSys.registerCallBack(UspPid.JPID_MME, evt, evtCb);
    }

}
