package com.huawei.sci;

/**
 * The native call engine: circuit-switched (ordinary phone) call states it must yield to.
 */
public final class SciCall {
    private SciCall() {
    }

    /**
     * A rectangle on the screen, in pixels.
     */
    public static class RECT {
        public long dwX;

        public long dwY;

        public long dwWidth;

        public long dwHeight;
    }

    /**
     * The window a video is shown in.
     */
    public static class VIDEO_WIN {
        public RECT stRect;
    }

    public static native int notifyCSIncoming(String number);

    public static native int notifyCSOutgoing(String number);

    public static native int notifyCSOffHook();

    public static native int notifyCSIdle();

    public static native int RestartPlayAudioSend(long sessionId);

    public static native int agreeAddAssistantVideo(long sessionId);

    public static native int assistantVideoRelease(long sessionId);

    public static native int assistantVideoRequest(long sessionId);

    public static native int audioHold(long sessionId);

    public static native int audioStart(long sessionId);

    public static native int audioStop(long sessionId);

    public static native int audioUnHold(long sessionId);

    public static native int callGetInfoInt(long sessionId, int type);

    public static native String callGetInfoStr(long sessionId, int type);

    public static native int callSendInfo(long sessionId, int bodyType, int bodyMinorType, String sBodyData);

    public static native int callSupportAssistant(long sessionId, char bSupport);

    public static native int callVideoGetInfo(long sessionId, int type);

    public static native boolean canAddVideo(long sessionId);

    public static native boolean canConf();

    public static native boolean canHold(long sessionId);

    public static native boolean canUnHold(long sessionId);

    public static native int conf(int arg0, long[] outSessionId, long[] sessionIds, String[] ptptList);

    public static native int confInvite(long sessionId, long[] sessionIdArray, String[] numArray);

    public static native int confKickUser(long sessionId, String[] numArray);

    public static native int confPtptLstDelete(long mParticipantListId);

    public static native int confPtptLstGetPtpt(long mParticipantListId, int i, String unused, String[] uri, long[] state, String unused5, String unused6);

    public static native long confPtptLstGetSize(long mParticipantListId);

    public static native int disagreeAddAssistantVideo(long sessionId);

    public static native int dtmf(long sessionId, char key);

    public static native boolean existEstablishingCall();

    public static native boolean existFgAudioCall();

    public static native boolean existFgVideoCall();

    public static native int getAlertInfoType(long alertInfo);

    public static native int getAssistVideoQoS(int sessionId, SciCallVideoQosInfo[] scCallVideoQos);

    public static native int getAudioQoS(int sessionId, SciCallAudioQosInfo[] scCallAudioQos);

    public static native long getCallCount();

    public static native long getCallId(long i);

    public static native int getCallType(long sessionId);

    public static native long getConfLeftCount(long sessionId);

    public static native long getConfPtptCount(long sessionId);

    public static native String getConfPtptNum(long mConfId, String participantUri);

    public static native int getConfPtptStatus(long sessionId, String participant);

    public static native String getConfPtptUri(long sessionId, long index);

    public static native int getCurrH264Profile(long sessionId);

    public static native String getCustomCfg(String strName);

    public static native long getFgConf();

    public static native String getGenAppInfo(long sessionId);

    public static native int getMobileDeviceVideoLevel();

    public static native String getPeerConfInfo(long sessionId);

    public static native String getPeerProductComment(long sessionId);

    public static native String getPeerProductName(long sessionId);

    public static native String getPeerProductVer(long sessionId);

    public static native String getPeerXConfId(long sessionId);

    public static native String getSSOpNumber(int iType);

    public static native String getSipPeerACGenVal(long sessionId);

    public static native String getSipPeerAssertServiceId(long sessionId);

    public static native String getSipPeerAsstSipUri(long sessionId);

    public static native String getSipPeerAsstUri(long sessionId);

    public static native String getSipPeerFromHdr(long sessionId);

    public static native String getSipPeerFromUri(long sessionId);

    public static native String getThirdPartyAppInfo(long sessionId);

    public static native int getVideoConfigSet();

    public static native int getVideoDelay();

    public static native int getVideoMaxRecvBitRate();

    public static native int getVideoMaxRecvFrameRate();

    public static native int getVideoMaxRecvSize();

    public static native int getVideoMaxSendBitRate();

    public static native int getVideoMaxSendFrameRate();

    public static native int getVideoMaxSendSize();

    public static native int getVideoQoS(int sessionId, SciCallVideoQosInfo[] scCallVideoQos);

    public static native int getVoiceDelay();

    public static native boolean isStopAudio(long sessionId);

    public static native boolean isUseSRTP(long sessionId, int type);

    public static native int openFlashLight(long sessionId, boolean isOpen);

    public static native int optAudioRes(long sessionId, int operation);

    public static native int resetEncoderParameter(long sessionId, int iminFrameRate, int imaxFrameRate, int iMinBitRate, int iMaxBitRate);

    public static native int setArsEnable(int arsEnable);

    public static native int setAssistantVideoEnable(boolean isEnable);

    public static native int setAssistantVideoPara(char resolution, long frameRate, long bitRate);

    public static native int setCallFactUri(String strParam);

    public static native int setCfgValue(int majorType, int minorType, String strParam);

    public static native int setCustomCfg(String strName, String strValue);

    public static native int setH264Profile(int profile);

    public static native int setMaxVideoLevel(int videoLevel);

    public static native int setMediaData(int terminalType, double screenSize, int screenResolutionWidth, int screenResolutionHeight);

    public static native int setSrtpAudio(boolean isSrtpAudio);

    public static native int setSrtpVideo(boolean isSrtpVideo);

    public static native int setVideoConfigSet(int iVideoLevel);

    public static native int setVideoDelay(int iVideoDelay);

    public static native int setVideoDisplayType(int displayType);

    public static native int setVideoMaxRecvBitRate(char cVideoType, long lVideoMaxRecvBitRate);

    public static native int setVideoMaxRecvFrameRate(char cVideoType, long lVideoMaxRecvFrameRate);

    public static native int setVideoMaxRecvSize(char cVideoType, long lVideoMaxRecvSize);

    public static native int setVideoMaxSendBitRate(char cVideoType, long lVideoMaxSendBitRate);

    public static native int setVideoMaxSendFrameRate(char cVideoType, long lVideoMaxSendFrameRate);

    public static native int setVideoMaxSendSize(char cVideoType, long lVideoMaxSendSize);

    public static native int setVideoPreferSize(int preferSize);

    public static native int setVideoRenderRotate(int iRotate);

    public static native int setVoiceDelay(int iVoiceDelay);

    public static native int startAudioSend(long sessionId);

    public static native int startVoiceGuide(String strNumber);

    public static native int stopAudioSend(long sessionId);

    public static native int stopVoiceGuide();

    public static native int term(long sessionId, long arg1);

    public static native int term(long sessionId, int arg1);

    public static native boolean canVideoShare();

    public static native int getAudioCallDftSpkPos();

    public static native int getCallStatus(long callId);

    public static native long getFgVideoShare();

    public static native int getVideoCallDftSpkPos();

    public static native int videoShowLocal(long sessionId, boolean show);

    public static native int videoShowRemote(long sessionId, boolean show);

    public static native int videoWinHide(long sessionId);

    public static native int videoWinShow(long sessionId);

    public static native int videoShare(String number, int type, VIDEO_WIN window, long[] sessionIds);

    public static native int videoShareAnswer(long sessionId, int type, VIDEO_WIN window);

    public static native int videoMoveLocal(long sessionId, RECT rect);

    public static native int videoMoveRemote(long sessionId, RECT rect);
}
