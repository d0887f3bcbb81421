/*
 * Represents one call, keyed by sessionId, and turns each user action on it into a call to
 * _CallApi or SciCall that passes that id along. The rest of the package fills in the call's state
 * through protected setters and the constructor: status, type, peer, SIP causes, diagnosis values
 * and ring type. Public getters expose that state. The QoS readers hand SciCall a one-slot array
 * to fill and copy the result into AudioQosInfo or VideoQosInfo. The conference helpers build id
 * and number arrays for SciCall and, only when SciCall reports success, update each participant's
 * status in ConferenceApi.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallAudioQosInfo;
import com.huawei.sci.SciCallVideoQosInfo;
import com.huawei.sci.SciLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the call's state in plain fields and never re-reads it from SciCall. The only live queries
 * are the isAbleTo*, QoS, SIP-content and call-info methods, which ask SciCall again on each call.
 */
public class CallSession implements Serializable
{

    /**
     * Fixed serialization id; a serialized session reads back only while this value matches the
     * class that reads it.
     */
    private static final long serialVersionUID = 8076738102077130834L;

    /**
     * Call states held in status, set by the constructor and setStatus. The public values run 0 to
     * 7, and STATUS_ANSWERING (8) further down is visible only to the package and subclasses.
     */
    public static final int STATUS_ALERTING = 3;

    public static final int STATUS_CONNECTED = 4;

    public static final int STATUS_FORWARDED = 7;

    public static final int STATUS_HELD = 6;

    public static final int STATUS_HOLD = 5;

    public static final int STATUS_INCOMING = 2;

    public static final int STATUS_IDLE = 0;

    public static final int STATUS_OUTGOING = 1;

    /**
     * Result codes. setCustomedCauseAndReason, inviteParticipant and kickParticipant return
     * ERRCODE_FAILED on failure, and the last two return a literal 0 on success, which equals
     * ERRCODE_OK; the errCode field holds one of these as given to the constructor or setErrCode.
     */
    public static final int ERRCODE_OK = 0;

    public static final int ERRCODE_FAILED = 1;

    public static final int ERRCODE_SERVER_DISCONNECTED = 2;

    public static final int ERRCODE_EXIST_CS_CALL = 3;//呼叫时存在CS电话

    public static final int ERRCODE_CAMERA_FAILED = 4;

    public static final int ERRCODE_USER_NOLICENSE = 5;

    /**
     * Keys accepted by getPeerUserAgentInfoByParameter; it matches them with String.equals, so
     * case and spelling must be exact.
     */
    public static final String GET_PEER_USER_AGENT_PRODUCT_COMMENT = "productComment";

    public static final String GET_PEER_USER_AGENT_PRODUCT_NAME = "productName";

    public static final String GET_PEER_USER_AGENT_PRODUCT_VERSION = "productVersion";

    /**
     * Base media kinds. The detailed kinds below reuse the same numbers (TYPE_VIDEO and
     * TYPE_AUDIO_INCOMING are both 1), so a value only makes sense together with the field it came
     * from; getType returns type and getDetailsType returns originType.
     */
    public static final int TYPE_VIDEO = 1;

    public static final int TYPE_VIDEO_SHARE = 2;

    public static final int TYPE_AUDIO = 0;

    /**
     * Detailed kinds in groups of three (incoming, outgoing, missing): audio 1-3, video 4-6, video
     * share 7-9.
     */
    public static final int TYPE_AUDIO_INCOMING = 1;

    public static final int TYPE_AUDIO_OUTGOING = 2;

    public static final int TYPE_AUDIO_MISSING = 3;

    public static final int TYPE_VIDEO_INCOMING = 4;

    public static final int TYPE_VIDEO_OUTGOING = 5;

    public static final int TYPE_VIDEO_MISSING = 6;

    public static final int TYPE_VIDEO_SHARE_INCOMING = 7;

    public static final int TYPE_VIDEO_SHARE_OUTGOING = 8;

    public static final int TYPE_VIDEO_SHARE_MISSING = 9;

    public static final int CALL_AUDIO_SOURCE_MIC = 0;

    public static final int CALL_AUDIO_SOURCE_HORN = 1;

    public static final int CALL_AUDIO_SOURCE_MIXED = 2;

    public static final int CALL_AUDIO_SOURCE_STEREO = 3;

    /**
     * The same 0 and 1 window types that the comments on addStrmLabel and removeStrmLabel
     * describe; those methods take the value as a char.
     */
    public static final int CALL_WINDOW_TYPE_BROADCAST = 0;

    public static final int CALL_WINDOW_TYPE_ATTENDEE = 1;

    /**
     * Selectors for accept and acceptWithExtParas; any other value only writes a log line and
     * accepts nothing.
     */
    public static final int CALL_STREAM_TYPE_AUDIO = 0;

    public static final int CALL_STREAM_TYPE_VIDEO = 1;

    private static final int TYPE_AUDIO_PARAMETER_COUNT = 6;

    private static final int TYPE_VIDEO_PARAMETER_COUNT = 8;

    // 上报SIP 信息类型
    public static final int SIP_CONTENT_TYPE_FROM_URI = 0;

    /**
     * Selectors for getSipContent. Each value maps to its own SciCall getter, and a number outside
     * 0-9 yields null.
     */
    public static final int SIP_CONTENT_TYPE_PAI_URI = 1;

    public static final int SIP_CONTENT_TYPE_CONF_INFO = 2;

    public static final int SIP_CONTENT_TYPE_PAI_SIP_URI = 3;

    public static final int SIP_CONTENT_TYPE_P_ASSERTED_SERVICE = 4;

    public static final int SIP_CONTENT_TYPE_AC_GEN_VAL = 5;

    public static final int SIP_CONTENT_TYPE_THIRD_PARTY_APP_INFO = 6;

    public static final int SIP_CONTENT_TYPE_X_CONFERENCE_ID = 7;

    public static final int SIP_CONTENT_TYPE_FROM_HEADER = 8;

    public static final int SIP_CONTENT_TYPE_GEN_APP_INFO = 9;

    /**
     * Selects the SciCall QoS reader in getVideoQos(int); only the main video result gets its
     * score fields filled.
     */
    private static final int MEDIA_TYPE_MAIN_VIDEO = 0;

    private static final int MEDIA_TYPE_ASSIST_VIDEO = 1;

    //CallInfo begin

    public static final int TYPE_CALL_INFO_H264_SEND_PAYLOAD = 0x15;

    /**
     * Keys passed unchanged to getCallInfoInt and getCallInfoStr. The IP entries are presumably
     * read as strings and the payload, rate and resolution entries as ints; the code here does no
     * such check.
     */
    public static final int TYPE_CALL_INFO_H264_RECV_PAYLOAD = 0x16;

    public static final int TYPE_CALL_INFO_H264_CDC_PAYLOAD = 0x17;

    public static final int TYPE_CALL_INFO_H264_BIT_RATE = 0x18;

    public static final int TYPE_CALL_INFO_H264_FRAME_RATE = 0x19;

    public static final int TYPE_CALL_INFO_H264_X_RES = 0x1a;

    public static final int TYPE_CALL_INFO_H264_Y_RES = 0x1b;

    public static final int TYPE_CALL_INFO_REMOTE_AUDIO_IP = 0x11;

    public static final int TYPE_CALL_INFO_REMOTE_AUDIO_PORT = 0x12;

    public static final int TYPE_CALL_INFO_REMOTE_VIDEO_IP = 0x13;

    public static final int TYPE_CALL_INFO_REMOTE_VIDEO_PORT = 0x14;

    public static final int TYPE_CALL_INFO_H264_CURR_PROFILE = 0x23;

    //Video Info begin

    public static final int TYPE_VIDEO_INFO_H264_X_RES = 0x1a;

    /**
     * Keys for getCallvideoInfo; they carry the same numbers as TYPE_CALL_INFO_H264_X_RES and
     * _Y_RES but go through a different SciCall reader.
     */
    public static final int TYPE_VIDEO_INFO_H264_Y_RES = 0x1b;

    //CallInfo end

    public static final int INVALID_ID = 0xFF;

    /**
     * Log tag for SciLog and most LogApi calls; a few error paths log under the literal "V2OIP"
     * instead.
     */
    private static String TAG = "CallApi";

    protected static final int CALL_AUDIO_FILE_WAV8BIT = 0;

    protected static final int CALL_AUDIO_FILE_WAV16BIT = 1;

    protected static final int CALL_AUDIO_FILE_PCMA = 2;

    protected static final int CALL_AUDIO_FILE_PCMU = 3;

    protected static final int CALL_AUDIO_FILE_G729 = 4;

    protected static final int STATUS_ANSWERING = 8;

    protected static final int TYPE_SHARE_DIRECT_SEND = 1;

    protected static final int TYPE_SHARE_DIRECT_RECV = 2;

    /**
     * Whole seconds, changed only by calcDuration; getDuration returns the last computed value and
     * stays 0 until calcDuration has run.
     */
    private int duration = 0;

    /**
     * Stays 0 until setRingtype maps a recognised alert-info type to 1..6.
     */
    private int ringtype = 0;

    /**
     * Starts true and only terminate and terminateWithoutCallLog clear it, so it stays true unless
     * this object was used to end the call.
     */
    private boolean isTerminatedByPeer = true;

    private int errCode;

    private int type;

    private int originType;

    private PeerInfo peer;

    private boolean isWithEarlyMedia = false;

    private boolean isConf = false;

    /**
     * The field initializers for isConf and isUnknowType are overwritten by the constructor, which
     * takes both as arguments.
     */
    private boolean isUnknowType = true;

    private boolean isSpVideoCall = false;

    private String appKey = null;

    private long sessionId;

    private int status;

    private long sipCause;

    private long sipStatusCode;

    private long q850Cause;

    private String warningText;

    private String reasonText;

    private long occurDate;

    private boolean isInComing;

    private int diagnosesResult = 0;

    /**
     * The defaults 0 and 15 appear both here and in the constructor, so a new default must be
     * changed in both places.
     */
    private int diagnosesSrc = 15;

    /**
     * setHistoryInfoNumList stores the caller's list reference and getHistoryInfoNumList returns
     * that same reference, so changes made on either side show on the other.
     */
    private List<String> pcHiInfoNumsList;

    private boolean autoAnswer;

    private String featureCapsUri;

    private String refferredByUri;

    private boolean isNurse;

    public boolean equals(CallSession session)
    {
        if (session == null)
        {
            return false;
        }
        else
        {
            // Identity is the session id alone: two objects with different peers or states are
            // equal if their ids match, and a null argument gives false.
            return this.sessionId == session.getSessionId();
        }
    }

    protected int calcDuration()
    {
        // Elapsed milliseconds since occurDate, divided by 1000 with truncation. Example: 12 999
        // ms elapsed gives 12. The value is also cached in duration for getDuration. occurDate is
        // the construction time unless setOccurDate moved it.
        duration = (int) ((System.currentTimeMillis() - occurDate) / 1000);
        return duration;
    }

    public int getDuration()
    {
        return duration;
    }

    public void accept(int type)
    {
        // Video goes through acceptVideoCallX and audio through acceptAudioCall; nothing is
        // returned, so a caller cannot see whether the accept succeeded.
        switch (type)
        {
            case CALL_STREAM_TYPE_VIDEO:
                SciLog.logApi(TAG, "accept video ID:" + this.sessionId);
                _CallApi.acceptVideoCallX(sessionId);
                break;
            case CALL_STREAM_TYPE_AUDIO:
                SciLog.logApi(TAG, "accept audio ID:" + this.sessionId);
                _CallApi.acceptAudioCall(sessionId);
                break;
            default:
                SciLog.logApi(TAG, "accept invalid ID:" + this.sessionId);
                break;
        }
    }

    public void acceptWithExtParas(int type, Intent extPara)
    {
        // Only the video branch forwards extPara; the audio branch drops it and behaves exactly
        // like accept.
        switch (type)
        {
            case CALL_STREAM_TYPE_VIDEO:
                SciLog.logApi(TAG, "accept acceptWithExtParas ID:" + this.sessionId);
                _CallApi.acceptVideoCallWithExtParas(sessionId, extPara);
                break;
            case CALL_STREAM_TYPE_AUDIO:
                SciLog.logApi(TAG, "accept audio ID:" + this.sessionId);
                _CallApi.acceptAudioCall(sessionId);
                break;
            default:
                SciLog.logApi(TAG, "accept invalid ID:" + this.sessionId);
                break;
        }
    }

	
    public void prepareVideo()
    {
        SciLog.logApi(TAG, "prepareVideo ID:" + this.sessionId);
        _CallApi.prepareVideo(sessionId);
    }

    public void terminate()
    {
        SciLog.logApi(TAG, "terminate ID:" + this.sessionId);
        // The flag is cleared before terminateCall so that anything reading isTerminatedByPeer
        // while the call ends already sees a local hang-up.
        isTerminatedByPeer = false;
        _CallApi.terminateCall(sessionId);
    }

    // do not add callLog after call terminate
    public void terminateWithoutCallLog()
    {
        SciLog.logApi(TAG, "terminateWithNoCallLog,terminate ID:" + this.sessionId);
        // Same order as terminate, with the call-log flag switched off before terminateCall so it
        // is already in effect when termination runs. This method never sets the flag back to
        // true.
        isTerminatedByPeer = false;
        _CallApi.setIsNeedAddCalllog(false);
        _CallApi.terminateCall(sessionId);
    }

    public int setCustomedCauseAndReason(long sipCause, String warningText, String reasonText,
            String warningNum, long q850Cause)
    {
        // All three strings must be non-null, or the method returns ERRCODE_FAILED without calling
        // _CallApi; sipCause and q850Cause are not checked. Success does not update this object's
        // own sipCause, warningText, reasonText or q850Cause fields.
        if (warningText == null || reasonText == null || warningNum == null)
        {
            LogApi.e(TAG, "CallSession setCustomedCauseAndReason parameter is null");
            return ERRCODE_FAILED;
        }

        SciLog.logApi(TAG, "setCustomedCauseAndReason, sessionId:" + this.sessionId);
        return _CallApi.setCustomedCauseAndReason(sessionId, sipCause, warningText, reasonText,
                warningNum, q850Cause);
    }

    /**
     * 接受视频共享
     * @return 错误码
     */
    public int acceptVideoShare()
    {
        SciLog.logApi(TAG, "acceptVideoShare ID:" + this.sessionId);
        return _CallApi.acceptVideoShare(sessionId);
    }

    /**
     * 结束视频共享
     * @return 错误码
     */
    public int termVideoShare()
    {
        SciLog.logApi(TAG, "termVideoShare ID:" + this.sessionId);
        // Ends the share by ending the SciCall session with a second argument of 0.
        // termVideoShareReq below makes the identical call.
        return SciCall.term(this.sessionId, 0L);
    }

    /**
     * 接受视频共享请求
     * @return 错误码
     */
    public int acceptVideoShareReq()
    {
        SciLog.logApi(TAG, "acceptVideoShareReq ID:" + this.sessionId);
        return _CallApi.acceptVideoShareReq(sessionId);
    }

    /**
     * 结束视频共享请求
     * @return 错误码
     */
    public int termVideoShareReq()
    {
        SciLog.logApi(TAG, "termVideoShareReq ID:" + this.sessionId);
        return SciCall.term(this.sessionId, 0L);
    }

    /**
     * 辅路视频请求
     * @return 错误码
     */
    public int assistantVideoRequest()
    {
        SciLog.logApi(TAG, "assistantVideoRequest ID:" + this.sessionId);
        // The assistant-video calls (request, release, agree, disagree) pass only the session id
        // and return SciCall's code unchanged.
        return SciCall.assistantVideoRequest(this.sessionId);
    }

    /**
     * 辅路视频取消
     * @return 错误码
     */
    public int assistantVideoRelease()
    {
        SciLog.logApi(TAG, "assistantVideoRelease ID:" + this.sessionId);
        return SciCall.assistantVideoRelease(this.sessionId);
    }

    /**
     * 同意辅路视频请求
     * @return 错误码
     */
    public int agreeAddAssistantVideo()
    {
        SciLog.logApi(TAG, "agreeAddAssistantVideo ID:" + this.sessionId);
        return SciCall.agreeAddAssistantVideo(this.sessionId);
    }

    /**
     * 不同意辅路视频请求
     * @return 错误码
     */
    public int disagreeAddAssistantVideo()
    {
        SciLog.logApi(TAG, "disagreeAddAssistantVideo ID:" + this.sessionId);
        return SciCall.disagreeAddAssistantVideo(this.sessionId);
    }

    /**
     * 设置软件通话是否支持辅路
     * @param bSupport 是否支持
     * @return 错误码
     */
    public int callSupportAssistant(char bSupport)
    {
        // The char flag goes straight to SciCall, and unlike its neighbours this call writes no
        // log line.
        return SciCall.callSupportAssistant(this.sessionId, bSupport);
    }

   
   /**
     * 重置视频编码参数（帧率、码率范围）
     * @return 错误码
     */
    public int resetEncoderParameter(int iminFrameRate, int imaxFrameRate, int iMinBitRate, int iMaxBitRate)
    {
        SciLog.logApi(TAG, "resetEncoderParameter ID:" + this.sessionId + 
                                                        " iminFrameRate:" + iminFrameRate + 
                                                        " imaxFrameRate:" + imaxFrameRate +
                                                        " iMinBitRate:" + iMinBitRate +
                                                        " iMaxBitRate:" + iMaxBitRate);
        // The frame-rate and bit-rate bounds are passed unchecked; this method does not verify
        // that each minimum is at most its maximum.
        return SciCall.resetEncoderParameter(this.sessionId, iminFrameRate, imaxFrameRate, iMinBitRate, iMaxBitRate);
    }

    
    


    public int getCallvideoInfo(int type)
    {
        // The type argument should be a TYPE_VIDEO_INFO_* key, and the int comes straight from
        // SciCall.
        return SciCall.callVideoGetInfo(this.sessionId, type);
    }

    public int getCallInfoInt(int type)
    {
        // Takes TYPE_CALL_INFO_* keys; getCallInfoStr below reads the same key space as text.
        return SciCall.callGetInfoInt(this.sessionId, type);
    }

    public String getCallInfoStr(int type)
    {
        return SciCall.callGetInfoStr(this.sessionId, type);
    }

    public int openFlashLight(boolean isOpen)
    {
        SciLog.logApi(TAG, "openFlashLight Id:" + this.sessionId + "bOpen:" + isOpen);
        return SciCall.openFlashLight(this.sessionId, isOpen);
    }

    public void hold()
    {
        SciLog.logApi(TAG, "hold ID:" + this.sessionId);
        // The SciCall result is discarded, so isAbleToHold and isAbleToUnhold are the only way
        // here to check beforehand whether hold or unhold can succeed.
        SciCall.audioHold(this.sessionId);
    }

    public void unHold()
    {
        SciLog.logApi(TAG, "unHold ID:" + this.sessionId);
        SciCall.audioUnHold(this.sessionId);
    }

   	
    public void mute()
    {
        SciLog.logApi(TAG, "mute ID:" + this.sessionId);
        // mute and unMute call audioStop and audioStart and discard the result; pauseAudio and
        // resumeAudio use the separate send-only calls and return SciCall's code.
        SciCall.audioStop(this.sessionId);
    }

    public void unMute()
    {
        SciLog.logApi(TAG, "unMute ID:" + this.sessionId);
        SciCall.audioStart(this.sessionId);
    }

    public int resumeAudio()
    {
        SciLog.logApi(TAG, "resumeAudio ID:" + this.sessionId);
        return SciCall.startAudioSend(this.sessionId);
    }

    public int pauseAudio()
    {
        SciLog.logApi(TAG, "pauseAudio ID:" + this.sessionId);
        return SciCall.stopAudioSend(this.sessionId);
    }

    public int restartAudioPlay()
    {
        SciLog.logApi(TAG, "restartAudioPlay ID:" + this.sessionId);
        return SciCall.RestartPlayAudioSend(this.sessionId);
    }

    public void stopAlerting()
    {
        SciLog.logApi(TAG, "stopAlerting ID:" + this.sessionId);
        // The call passes no session id, so its effect does not depend on which session it is
        // called on.
        _CallApi.handleVolumeChanged();
    }

    public int sendDtmf(String dtmf)
    {
        // The DTMF string is forwarded and logged exactly as given, with no validation of its
        // characters.
        SciLog.logApi(TAG, "sendDtmf ID:" + this.sessionId + " dtmf:" + dtmf);
        return _CallApi.sendDtmf(this.sessionId, dtmf);
    }

    public void addVideo()
    {
        SciLog.logApi(TAG, "addVideo ID:" + this.sessionId);
        // Together with acceptAddVideo, rejectAddVideo and removeVideo, this drives adding video
        // to a call; isAbleToAddVideo asks SciCall whether adding is allowed right now.
        _CallApi.addVideoX(sessionId);
    }

    public void acceptAddVideo()
    {
        SciLog.logApi(TAG, "acceptAddVideo ID:" + this.sessionId);
        _CallApi.acceptAddingVideoX(sessionId);
    }

    public void rejectAddVideo()
    {
        SciLog.logApi(TAG, "rejectAddVideo ID:" + this.sessionId);
        _CallApi.rejectAddingVideo(sessionId);
    }

    public void removeVideo()
    {
        SciLog.logApi(TAG, "removeVideo ID:" + this.sessionId);
        _CallApi.removeVideo(sessionId);
    }

    public void showLocalVideo(boolean isShow)
    {
        SciLog.logApi(TAG, "showLocalVideo ID:" + this.sessionId + " isShow:" + isShow);
        _CallApi.showLocalVideo(sessionId, isShow);
    }

    public void showVideoWindow()
    {
        SciLog.logApi(TAG, "showVideoWindow ID:" + this.sessionId);
        _CallApi.showVideoWindow(sessionId);
    }

    public void hideVideoWindow()
    {
        SciLog.logApi(TAG, "hideVideoWindow ID:" + this.sessionId);
        _CallApi.hideVideoWindow(sessionId);
    }

    /*
     * 用来做静态图片投视频
     */
    public int startDisplayStaticPicture(String prLocalPicFileName, int videoType, int dataType)
    {
        SciLog.logApi(TAG, "startDisplayStaticPicture ID:" + this.sessionId);
        // The file name, video type and data type are forwarded unchanged, and the returned code
        // comes from _CallApi. stopDisplayStaticPicture ends the display for the same session.
        return _CallApi.startDisplayStaticPicture(sessionId, prLocalPicFileName, videoType,
                dataType);
    }

    /*
     * 用来做静态图片投视频
     */
    public int stopDisplayStaticPicture()
    {
        SciLog.logApi(TAG, "stopDisplayStaticPicture ID:" + this.sessionId);
        return _CallApi.stopDisplayStaticPicture(sessionId);
    }

    /**
     * 关闭本地视频窗口
     * @return 关闭本地视频窗口操作的结果
     */
    public int closeLocalVideo()
    {
        SciLog.logApi(TAG, "closeLocalVideo ID:" + this.sessionId);
        return _CallApi.closeLocalVideo(sessionId);
    }

    /**
     * 打开本地视频窗口
     * @return 打开本地视频窗口操作的结果
     */
    public int openLocalVideo()
    {
        SciLog.logApi(TAG, "openLocalVideo ID:" + this.sessionId);
        return _CallApi.openLocalVideo(sessionId);
    }

    public int deleteVideoWindow(char videoType)
    {
        SciLog.logApi(TAG, "deleteVideoWindow ID:" + this.sessionId + " videoType:" + videoType);
        // createVideoWindow and deleteVideoWindow take the same char video type, and each window
        // is addressed by session id plus that type.
        return _CallApi.deleteVideoWindow(sessionId, videoType);
    }

    public int createVideoWindow(char videoType)
    {
        SciLog.logApi(TAG, "createVideoWindow ID:" + this.sessionId + " videoType:" + videoType);
        return _CallApi.createVideoWindow(sessionId, videoType);
    }

    public int increaseSpeedVideo()
    {
        SciLog.logApi(TAG, "increaseSpeedVideo ID:" + this.sessionId);
        return _CallApi.increaseSpeedVideo(sessionId);
    }

    public boolean isAbleToHold()
    {
        // The isAbleTo* methods ask SciCall on every call and cache nothing, so the answer can
        // change as the call state changes.
        return SciCall.canHold(this.sessionId);
    }

    public boolean isAbleToUnhold()
    {
        return SciCall.canUnHold(this.sessionId);
    }

    public boolean isAbleToAddVideo()
    {
        return SciCall.canAddVideo(this.sessionId);
    }

    public int optAudioRes(int operation)
    {
        SciLog.logApi(TAG, "optAudioRes ID:" + sessionId + " , operation:" + operation);
        return SciCall.optAudioRes(sessionId, operation);
    }

    public String getPeerUserAgentInfoByParameter(String parameter)
    {
        // A null or empty key logs an error and returns null. A key that is not exactly one of the
        // three constants also returns null; for example "ProductName" falls through to the
        // invalid branch.
        if (TextUtils.isEmpty(parameter))
        {
            LogApi.e("V2OIP", "CallSession getPeerUserAgentInfoByParameter parameter is empty");
            return null;
        }
        else if (GET_PEER_USER_AGENT_PRODUCT_NAME.equals(parameter))
        {
            return SciCall.getPeerProductName(sessionId);
        }
        else if (GET_PEER_USER_AGENT_PRODUCT_VERSION.equals(parameter))
        {
            return SciCall.getPeerProductVer(sessionId);
        }
        else if (GET_PEER_USER_AGENT_PRODUCT_COMMENT.equals(parameter))
        {
            return SciCall.getPeerProductComment(sessionId);
        }
        else
        {
            LogApi.e("V2OIP", "CallSession getPeerUserAgentInfoByParameter parameter is invalid");
            return null;
        }
    }

    public int getErrCode()
    {
        return errCode;
    }

    protected void setErrCode(int errCode)
    {
        this.errCode = errCode;
    }

    public int getType()
    {
        return type;
    }

    public int getDetailsType()

    {

        // Returns originType, the detailed kind, not the value stored by setType.
        return originType;
    }

    protected void setType(int type)
    {
        this.type = type;
    }

    protected void setOriginType(int type)
    {
        this.originType = type;
    }

    public PeerInfo getPeer()
    {
        return peer;
    }

    protected void setPeer(PeerInfo peer)
    {
        this.peer = peer;
    }

    protected void setIsConf(boolean isConf)
    {
        this.isConf = isConf;
    }

    protected void setIsUnknowType(boolean isUnknowType)
    {
        this.isUnknowType = isUnknowType;
    }

    public void setIsSpVideoCall(boolean isSpVideoCall)
    {
        this.isSpVideoCall = isSpVideoCall;
    }

    public void setAppKey(String appKey)
    {
        this.appKey = appKey;
    }

    // 根据Alert-Info类型设置振铃类型
    protected void setRingtype(long alertInfo)
    {
        // Maps SciCall's alert-info types 8 to 13 onto ring types 1 to 6; for example type 10
        // gives ringType() 3. Any other type leaves ringtype unchanged, so the previous value, or
        // 0, remains.
        int alertIndo = SciCall.getAlertInfoType(alertInfo);
        if (8 == alertIndo)
        {
            ringtype = 1;
        }
        else if (9 == alertIndo)
        {
            ringtype = 2;
        }
        else if (10 == alertIndo)
        {
            ringtype = 3;
        }
        else if (11 == alertIndo)
        {
            ringtype = 4;
        }
        else if (12 == alertIndo)
        {
            ringtype = 5;
        }
        else if (13 == alertIndo)
        {
            ringtype = 6;
        }
    }

    protected void setDiagnosesResult(int diagResult)
    {
        this.diagnosesResult = diagResult;
    }

    protected void setDiagnosesSrc(int diagSrc)
    {
        this.diagnosesSrc = diagSrc;
    }

    public int getDiagnosesResult()
    {
        return diagnosesResult;
    }

    public int getDiagnosesSrc()
    {
        return diagnosesSrc;
    }

    protected void setHistoryInfoNumList(List<String> pcHiInfoNumsList)
    {
        // Stores the caller's list as is; null is kept and later returned by the getter.
        this.pcHiInfoNumsList = pcHiInfoNumsList;
    }

    public List<String> getHistoryInfoNumList()
    {
        return this.pcHiInfoNumsList;
    }

    protected void setAutoAnswer(boolean autoAnswer)
    {
        this.autoAnswer = autoAnswer;
    }

    public boolean isAutoAnswer()
    {
        return autoAnswer;
    }

    protected void setNurse(boolean isNurse)
    {
        this.isNurse = isNurse;
    }

    public boolean isNurse()
    {
        return isNurse;
    }

    public long getSessionId()
    {
        return sessionId;
    }

    protected void setSessionId(long sessionId)
    {
        this.sessionId = sessionId;
    }

    public int getStatus()
    {
        return status;
    }

    protected void setStatus(int status)
    {
        this.status = status;
    }

    public long getSipCause()
    {
        return sipCause;
    }

    protected void setSipCause(long sipCause)
    {
        this.sipCause = sipCause;
    }

    public long getSipStatusCode()
    {
        return sipStatusCode;
    }

    protected void setSipStatusCode(long sipCode)
    {
        this.sipStatusCode = sipCode;
    }

    public long getQ850Cause()
    {
        return q850Cause;
    }

    protected void setQ850Cause(long q850Cause)
    {
        this.q850Cause = q850Cause;
    }

    public String getWarningText()
    {
        return warningText;
    }

    protected void setWarningText(String warningText)
    {
        this.warningText = warningText;
    }

    public String getReasonText()
    {
        return reasonText;
    }

    protected void setReasonText(String reasonText)
    {
        this.reasonText = reasonText;
    }

    public long getOccurDate()
    {
        return occurDate;
    }

    protected void setOccurDate(long occurDate)
    {
        this.occurDate = occurDate;
    }

    protected boolean isInComing()
    {
        return isInComing;
    }

    protected void setInComing(boolean isInComing)
    {
        this.isInComing = isInComing;
    }

    protected boolean isTerminatedByPeer()
    {
        return isTerminatedByPeer;
    }

    public boolean isWithEarlyMedia()
    {
        return isWithEarlyMedia;
    }

    protected void setWithEarlyMedia(boolean isWithEarlyMedia)
    {
        this.isWithEarlyMedia = isWithEarlyMedia;
    }

    public boolean isConf()
    {
        return isConf;
    }

    public boolean isUnknowType()
    {
        return isUnknowType;
    }

    public boolean isSpVideoCall()
    {
        return isSpVideoCall;
    }

    public String getAppKey()
    {
        return appKey;
    }

    protected CallSession(int errCode, int type, int originType, PeerInfo peer, long sessionId,
            int status, boolean isInComing, boolean isConf, boolean isUnknowType,
            boolean isSpVideoCall, String appKey)
    {
        super();
        this.errCode = errCode;
        this.type = type;
        this.originType = originType;
        this.peer = peer;
        this.sessionId = sessionId;
        this.status = status;

        // The start time is set here, so calcDuration measures from when this object was created
        // unless setOccurDate changes it later.
        this.occurDate = System.currentTimeMillis();
        this.isInComing = isInComing;
        this.isConf = isConf;

        // Default begin
        this.diagnosesResult = 0;
        this.diagnosesSrc = 15;
        // Default end

        this.isUnknowType = isUnknowType;
        this.isSpVideoCall = isSpVideoCall;
        this.appKey = appKey;
    }

    public int ringType()
    {
        return this.ringtype;
    }

    public AudioQosInfo getAudioQos()
    {
        AudioQosInfo sciCallAudioQos = new AudioQosInfo();
        // The single-element array is an out-parameter. The slot is pre-filled so SciCall has an
        // object to write into, and the null check covers the case where the slot comes back
        // empty.
        SciCallAudioQosInfo[] scCallAudioQos = new SciCallAudioQosInfo[1];
        scCallAudioQos[0] = new SciCallAudioQosInfo();
        // The long session id is narrowed to int for this call, so only its low 32 bits are
        // passed.
        SciCall.getAudioQoS((int) sessionId, scCallAudioQos);
        if (scCallAudioQos[0] == null)
        {
            LogApi.e("V2OIP", "CallSession getAudioQos scCallAudioQos is empty");
            return null;
        }
        else
        {
            // Copies field by field into the package's own type; a new QoS field must be added
            // both here and to AudioQosInfo.
            sciCallAudioQos.setDelay(scCallAudioQos[0].delay);
            sciCallAudioQos.setJitter(scCallAudioQos[0].jitter);
            sciCallAudioQos.setLostRatio(scCallAudioQos[0].lostRatio);
            sciCallAudioQos.setSendLostRatio(scCallAudioQos[0].sendLostRatio);
            sciCallAudioQos.setRecvBitRate(scCallAudioQos[0].recvBitRate);
            sciCallAudioQos.setSendBitRate(scCallAudioQos[0].sendBitRate);
            sciCallAudioQos.setCodec(scCallAudioQos[0].codec);
            sciCallAudioQos.setUpMeanSpeechLevel(scCallAudioQos[0].upMeanSpeechLevel);
            sciCallAudioQos.setDownMeanSpeechLevel(scCallAudioQos[0].downMeanSpeechLevel);
            LogApi.i(TAG, "getAudioQos upMeanSpeechLevel : " + sciCallAudioQos.getUpMeanSpeechLevel()
                    + " downMeanSpeechLevel : " + sciCallAudioQos.getDownMeanSpeechLevel());
        }
        return sciCallAudioQos;
    }

    public VideoQosInfo getVideoQos()
    {
        LogApi.i(TAG, "getVideoQos : ");
        // getVideoQos and getAssistVideoQos differ only in the media type they pass to
        // getVideoQos(int).
        return getVideoQos(MEDIA_TYPE_MAIN_VIDEO);
    }

    public VideoQosInfo getAssistVideoQos()
    {
        LogApi.i(TAG, "getAssistVideoQos: ");
        return getVideoQos(MEDIA_TYPE_ASSIST_VIDEO);
    }

    public VideoQosInfo getVideoQos(int type)
    {
        VideoQosInfo callVideoQos = new VideoQosInfo();
        SciCallVideoQosInfo[] scCallVideoQos = new SciCallVideoQosInfo[1];
        scCallVideoQos[0] = new SciCallVideoQosInfo();
        // For a type other than the main or assist constant, no SciCall query runs, and the fields
        // below are copied from the freshly constructed element.
        if (type == MEDIA_TYPE_MAIN_VIDEO)
        {
            SciCall.getVideoQoS((int) sessionId, scCallVideoQos);
        }
        else if (MEDIA_TYPE_ASSIST_VIDEO == type)
        {
            SciCall.getAssistVideoQoS((int) sessionId, scCallVideoQos);
        }
        if (scCallVideoQos[0] == null)
        {
            LogApi.e("V2OIP", "CallSession getVideoQos scCallVideoQos is empty");
            return null;
        }
        else
        {
            callVideoQos.setDelay(scCallVideoQos[0].delay);
            callVideoQos.setJitter(scCallVideoQos[0].jitter);
            callVideoQos.setLostRatio(scCallVideoQos[0].lostRatio);
            callVideoQos.setSendLostRatio(scCallVideoQos[0].sendLostRatio);
            callVideoQos.setRecvBitRate(scCallVideoQos[0].recvBitRate);
            callVideoQos.setSendBitRate(scCallVideoQos[0].sendBitRate);
            callVideoQos.setRecvFramRate(scCallVideoQos[0].recvFramRate);
            callVideoQos.setSendFramRate(scCallVideoQos[0].sendFramRate);
            callVideoQos.setSendResWidth(scCallVideoQos[0].sendResWidth);
            callVideoQos.setSendResHeight(scCallVideoQos[0].sendResHeight);
            callVideoQos.setRecvResWidth(scCallVideoQos[0].recvResWidth);
            callVideoQos.setRecvResHeight(scCallVideoQos[0].recvResHeight);

            callVideoQos.setKeyRedundanceRate(scCallVideoQos[0].keyRedundanceRate);
            callVideoQos.setRefRedundanceRate(scCallVideoQos[0].refRedundanceRate);
            callVideoQos.setNoRefRedundanceRate(scCallVideoQos[0].noRefRedundanceRate);
            callVideoQos.setNetLostPktCounts(scCallVideoQos[0].netLostPktCounts);
            callVideoQos.setCodec(scCallVideoQos[0].codec);

            if (type == MEDIA_TYPE_MAIN_VIDEO)
            {
                // Raw scores are divided by 10.0; for example a raw quality score of 35 becomes
                // 3.5. Assist video skips this block, so its score fields keep VideoQosInfo's
                // defaults.
                callVideoQos.setQualityScore(scCallVideoQos[0].qualityScore / 10.0);
                callVideoQos.setInteractionScore(scCallVideoQos[0].interactionScore / 10.0);
                callVideoQos.setViewScore(scCallVideoQos[0].viewScore / 10.0);
                callVideoQos.setVmosScore(scCallVideoQos[0].vmosScore / 10.0);
            }
            LogApi.i(TAG, "keyRedundanceRate : " + callVideoQos.getKeyRedundanceRate()
                    + " refRedundanceRate : " + callVideoQos.getRefRedundanceRate()
                    + " noRefRedundanceRate : " + callVideoQos.getNoRefRedundanceRate()
                    + " netLostPktCounts : " + callVideoQos.getNetLostPktCounts());
        }
        return callVideoQos;
    }

    public String getCurrH264Profile()
    {
        // SciCall's numeric profile is turned into its decimal text, and no name lookup is done.
        return String.valueOf(SciCall.getCurrH264Profile(sessionId));
    }

    public String getSipContent(int contentType)
    {
        String content = null;

        // Each selector reads a different SIP-derived value for this session; an unknown selector
        // gives null, and a known one returns whatever SciCall gives, which may itself be null.
        switch (contentType)
        {
            case SIP_CONTENT_TYPE_FROM_URI:
                content = SciCall.getSipPeerFromUri(sessionId);
                break;
            case SIP_CONTENT_TYPE_PAI_URI:
                content = SciCall.getSipPeerAsstUri(sessionId);
                break;
            case SIP_CONTENT_TYPE_CONF_INFO:
                content = SciCall.getPeerConfInfo(sessionId);
                break;
            case SIP_CONTENT_TYPE_PAI_SIP_URI:
                content = SciCall.getSipPeerAsstSipUri(sessionId);
                break;
            case SIP_CONTENT_TYPE_P_ASSERTED_SERVICE:
                content = SciCall.getSipPeerAssertServiceId(sessionId);
                break;
            case SIP_CONTENT_TYPE_AC_GEN_VAL:
                content = SciCall.getSipPeerACGenVal(sessionId);
                break;
            case SIP_CONTENT_TYPE_THIRD_PARTY_APP_INFO:
                content = SciCall.getThirdPartyAppInfo(sessionId);
                break;
            case SIP_CONTENT_TYPE_X_CONFERENCE_ID:
                content = SciCall.getPeerXConfId(sessionId);
                break;
            case SIP_CONTENT_TYPE_FROM_HEADER:
                content = SciCall.getSipPeerFromHdr(sessionId);
                break;
            case SIP_CONTENT_TYPE_GEN_APP_INFO:
                content = SciCall.getGenAppInfo(sessionId);
                break;
            default:
                content = null;
                break;
        }

        return content;
    }

    /**
     * 调用非指定转移
     * 
     * @param sTrsfPeerIdCR 转移号码
     * @return 错误码
     */
    public int callUnattendedTransfer(String sTrsfPeerIdCR)
    {
        // The target number is logged and forwarded unchanged, and the result is _CallApi's code.
        SciLog.logApi(TAG, "callUnattendedTransfer ID:" + this.sessionId + " number:"
                + sTrsfPeerIdCR);
        return _CallApi.callUnattendedTransfer(sessionId, sTrsfPeerIdCR);

    }

    /**
     * 调用指定转移
     * 
     * @param dwTrsfCallId 转移目标通话ID
     * @return 错误码
     */
    public int callAttendedTransfer(long dwTrsfCallId)
    {
        // Unlike the unattended transfer, the target here is the id of another existing call
        // session, not a number.
        SciLog.logApi(TAG, "callAttendedTransfer ID:" + this.sessionId + " dwTrsfCallId:"
                + dwTrsfCallId);
        return _CallApi.callAttendedTransfer(sessionId, dwTrsfCallId);

    }

    public static final int INFO_BODY_TYPE_APPLICATION = 5;

    /**
     * Values for callSendInfo's bodyType and bodyMinorType parameters.
     */
    public static final int INFO_BODY_MINOR_TYPE_XML = 44;

    public int callSendInfo(int bodyType, int bodyMinorType, String sBodyData)
    {
        // Only the body type is logged; the body text goes to SciCall unchanged.
        SciLog.logApi(TAG, "callSendInfo ID:" + this.sessionId + " bodyType:" + bodyType);
        return SciCall.callSendInfo(sessionId, bodyType, bodyMinorType, sBodyData);

    }

    /**
     * 邀请参与方
     * 
     * @param partiList 会议参与方列表
     * @param numList 号码列表
     * @param intent 扩展参数（未使用）
     * @return 错误码
     */
    public int inviteParticipant(List<CallSession> partiList, List<String> numList, Intent intent)
    {
        SciLog.logApi(TAG, "inviteParticipant enter");

        long[] sessionIdArray = null;
        String[] numArray = null;
        List<String> confInviteNumList = new ArrayList<String>();

        // 处理会话列表的入参
        List<CallSession> selectedCallSesList = new ArrayList<CallSession>();
        // Null entries and this session itself are dropped from partiList, so the host call is
        // never invited into its own conference.
        if (partiList == null || partiList.size() <= 0)
        {
            sessionIdArray = null;
        }
        else
        {
            for (int i = 0; i < partiList.size(); i++)
            {
                if (partiList.get(i) == null)
                {
                    continue;
                }

                // 去除主动叫
                if (partiList.get(i).getSessionId() != this.getSessionId())
                {
                    selectedCallSesList.add(partiList.get(i));
                }
            }
        }

        if (selectedCallSesList.size() > 0)
        {
            // Each remaining session contributes its id to sessionIdArray. Example: partiList
            // [this, A with peer "100", null] and numList ["200"] give ids [A's id], numbers
            // ["200"], and mark "100" and "200" as inviting after success.
            sessionIdArray = new long[selectedCallSesList.size()];
            for (int i = 0; i < sessionIdArray.length; i++)
            {
                if (selectedCallSesList.get(i) == null)
                {
                    continue;
                }

                // 获取对方sessionID
                sessionIdArray[i] = selectedCallSesList.get(i).getSessionId();

                // A session without a peer still sends its id, but no number is recorded for it,
                // so its status is not set to inviting.
                if (selectedCallSesList.get(i).getPeer() == null)
                {
                    continue;
                }

                // 获取对方号码
                String peerNum = selectedCallSesList.get(i).getPeer().getNumber();
                SciLog.logApi(TAG, "inviteParticipant peerNum in call: " + peerNum);
                confInviteNumList.add(peerNum);
            }
        }

        // 号码列表
        if (numList == null || numList.size() <= 0)
        {
            // An empty or null numList passes null, not an empty array; the same holds for
            // sessionIdArray when no session remains.
            numArray = null;
        }
        else
        {
            numArray = new String[numList.size()];
            // Every number, including a null entry, goes both to SciCall and to the list whose
            // statuses are set after success.
            for (int i = 0; i < numArray.length; i++)
            {
                // 获取对方号码
                String peerNum = numList.get(i);
                confInviteNumList.add(peerNum);
                numArray[i] = numList.get(i);
            }
        }

        // The intent parameter is not used. Any nonzero SciCall result returns ERRCODE_FAILED and
        // leaves all participant statuses unchanged.
        int iResult = SciCall.confInvite(this.sessionId, sessionIdArray, numArray);

        if (iResult != 0)
        {
            SciLog.logApi(TAG, "inviteParticipant confInvite failed");
            return ERRCODE_FAILED;
        }
        else
        {
            for (int i = 0; i < confInviteNumList.size(); i++)
            {
                // Statuses are set only after confInvite returns 0, one call per collected number,
                // duplicates included.
                ConferenceApi.setPartpStatusInviting(confInviteNumList.get(i));
            }
        }

        return 0;
    }

    /**
     * 踢除参与方
     * 
     * @param numList 号码列表
     * @param intent 扩展参数（未使用）
     * @return 错误码
     */
    public int kickParticipant(List<String> numList, Intent intent)
    {
        SciLog.logApi(TAG, "kickParticipant entered");

        String[] numArray = null;
        List<String> confKickedNumList = new ArrayList<String>();
        // A null or empty list passes a null array to confKickUser.
        if (numList == null || numList.size() <= 0)
        {
            numArray = null;
        }
        else
        {
            numArray = new String[numList.size()];
            for (int i = 0; i < numArray.length; i++)
            {
                confKickedNumList.add(numList.get(i));
                numArray[i] = numList.get(i);
            }
        }

        // As with inviteParticipant, the intent is not used, and the kicking status is set for
        // each number only after SciCall returns 0.
        int iResult = SciCall.confKickUser(this.sessionId, numArray);

        if (iResult != 0)
        {
            SciLog.logApi(TAG, "kickParticipant confKickUser failed");
            return ERRCODE_FAILED;
        }
        else
        {
            for (int i = 0; i < confKickedNumList.size(); i++)
            {
                ConferenceApi.setPartpStatusKicking(confKickedNumList.get(i));
            }
        }

        return 0;
    }

    /**
     * 获取会议参与者相关信息
     * @param number 参与者号码
     */
    public ConfParticipant getParticipant(String number)
    {
        // The lookup is by number alone in ConferenceApi; this session's id plays no part, and
        // getParticipantList below does the same.
        return ConferenceApi.getConfParticipant(number);
    }

    /**
     * 获取会议参与者列表
     */
    public List<ConfParticipant> getParticipantList()
    {
        return ConferenceApi.getConfParticipantList();
    }

    /*
    * 更新视频共享方向
    * @return 错误码
    */
    public int updateDirect(int type)
    {
        SciLog.logApi(TAG, "updateDirect ID:" + this.sessionId + " cameraStatus:" + type);
        // The type value is forwarded unchanged to _CallApi as the new direction.
        return _CallApi.callUpdateDirect(sessionId, type);
    }

    /**
     * 添加流标签
     * 
     * @param context
     * @param type 窗口类型：0x00：主播（用于广播窗口） 　 0x01：观众（用于会诊窗口）
     */
    public ConfWindowParams addStrmLabel(Context context, char type)
    {
        // The returned window parameters should be kept and passed to removeStrmLabel with the
        // same window type when the label is removed.
        return _CallApi.addStrmLabel(sessionId, context, type);
    }

    /**
     * 移除流标签
     * 
     * @param windowParam
     * @param type 窗口类型：0x00：主播（用于广播窗口） 　 0x01：观众（用于会诊窗口）
     */
    public void removeStrmLabel(ConfWindowParams windowParam, char type)
    {
        _CallApi.rmvStrmLabel(sessionId, windowParam, type);
    }

    public String getFeatureCapsUri()
    {
        return featureCapsUri;
    }

    protected void setFeatureCapsUri(String featureCapsUri)
    {
        this.featureCapsUri = featureCapsUri;
    }

    public String getRefferredByUri()
    {
        return refferredByUri;
    }

    protected void setReferredByUri(String refferredByUri)
    {
        this.refferredByUri = refferredByUri;
    }

    /**
     * Written by setPAsstSrvNum and read by getPAsstSrvNum; it stays null until set.
     */
    private String passtSrvNum;

    protected void setPAsstSrvNum(String num)
    {
        this.passtSrvNum = num;
    }

    public String getPAsstSrvNum()
    {
        return this.passtSrvNum;
    }

    /**
     * 取rtp是否加密的
     * 
     * @param type 媒体类型
     * @return 是否使用SRTP
     */
    public boolean isUseSRTP(int type)
    {
        // The answer is per media type, so audio and video of the same call can give different
        // results.
        return SciCall.isUseSRTP(sessionId, type);
    }
}
