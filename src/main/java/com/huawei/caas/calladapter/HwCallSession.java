package com.huawei.caas.calladapter;

import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.common.PeerInfo;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Thin wrapper over CallSession. The wrapped session may be null. In that case every method does
 * nothing or returns a fixed fallback instead of throwing.
 */
public class HwCallSession {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_OUTGOING = 1;
    public static final int STATUS_INCOMING = 2;
    public static final int STATUS_ALERTING = 3;
    public static final int STATUS_CONNECTED = 4;
    public static final int STATUS_HOLD = 5;
    public static final int STATUS_HELD = 6;
    public static final int STATUS_FORWARDED = 7;
 
    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
 
    /**
     * Returned by getSessionId when no session is wrapped.
     */
    public static final long CALL_SESSION_INVALID_ID = 0xff;
 
    /**
     * Returned by the int-returning operations when no session is wrapped. When a session exists,
     * its own result is passed through unchanged.
     */
    private static final int OPERATION_FAIL = 1;
 
    //SIP content: App info header field
    public static final int SIP_CONTENT_APP_INFO_HEADER_FIELD = 9;
    //SIP status code: 480
    public static final int SIP_STATUS_CODE_NO_ANSWER = 480;
    //SIP status code: 408
    public static final int SIP_STATUS_CODE_FAIL_NO_ANSWER = 408;
    //SIP status code: 486, user busy.
    public static final int SIP_STATUS_CODE_USER_BUSY = 486;
    //SIP status code: 603
    public static final int SIP_STATUS_CODE_REJECT = 603;

    //SIP status code: unknown
    private static final long SIP_STATUS_CODE_UNKNOWN = 0;

    //Cause codes for Q.850
    public static final int Q850_CAUSE_CODE_USER_REJECT = 17;
    public static final int Q850_CAUSE_CODE_NO_ANSWER = 19;
    public static final int Q850_CAUSE_CODE_APP_ERROR = 130;
    public static final int Q850_CAUSE_CODE_WHITE_LIST_REJECT = 125;

    public static final String REASON_Q850 = "Q.850";
    public static final String REASON_TEXT_NO_ANSWER = "no answer from the user";
    public static final String REASON_TEXT_USER_REJECT = "user busy";
    public static final String REASON_TEXT_WHITE_LIST_REJECT = "not is whitelist";
    public static final String REASON_TEXT_DENY_SHOW_INCALL = "deny show incall";
    public static final String SUPPORT_CARRY_REASON_TEXT = "1";
 
    /**
     * Returned by getQ850Cause when no session is wrapped.
     */
    private static final long CAUSE_UNKNOWN = 0;
 
    private static final String TAG = "HwCallSession";
 
    /**
     * Set only in the constructor and never replaced, so a null session stays null for the
     * wrapper's lifetime.
     */
    private CallSession mCallSession = null;
 
    /**
     * callSession may be null. The wrapper stays usable and every call falls back.
     */
    public HwCallSession(CallSession callSession) {
        mCallSession = callSession;
    }
 
    /**
     * get mCallSession.
     *
     * @return mCallSession.
     */
    public CallSession getCallSession() {
        return mCallSession;
    }
 
    /**
     * accept call with type.
     *
     * @param type entry type.
     */
    public void accept(int type) {
        LogUtil.i(TAG, "accept call with type=", type);
        if (mCallSession != null) {
            mCallSession.accept(type);
        }
    }
 
    /**
     * terminate call.
     */
    public void terminate() {
        LogUtil.i(TAG, "terminate call");
        if (mCallSession != null) {
            mCallSession.terminate();
        }
    }
 
    /**
     * mute call.
     */
    public void mute() {
        LogUtil.i(TAG, "mute call");
        if (mCallSession != null) {
            mCallSession.mute();
        }
    }
 
    /**
     * unMute call.
     */
    public void unMute() {
        LogUtil.i(TAG, "unMute call");
        if (mCallSession != null) {
            mCallSession.unMute();
        }
    }
 
    /**
     * pauseAudio call.
     *
     * @return if mCallSession exists, return mCallSession.pauseAudio(),
     * else return OPERATION_FAIL.
     */
    public int pauseAudio() {
        LogUtil.i(TAG, "pauseAudio");
        return (mCallSession != null) ? mCallSession.pauseAudio() : OPERATION_FAIL;
    }
 
    /**
     * resumeAudio call.
     *
     * @return if mCallSession exists, return mCallSession.resumeAudio(),
     * else return OPERATION_FAIL.
     */
    public int resumeAudio() {
        LogUtil.i(TAG, "resumeAudio");
        return (mCallSession != null) ? mCallSession.resumeAudio() : OPERATION_FAIL;
    }
 
    /**
     * stopAlerting call.
     */
    public void stopAlerting() {
        LogUtil.i(TAG, "stopAlerting");
        if (mCallSession != null) {
            mCallSession.stopAlerting();
        }
    }
 
    /**
     * hold call.
     */
    public void hold() {
        LogUtil.i(TAG, "hold");
        if (mCallSession != null) {
            mCallSession.hold();
        }
    }
 
    /**
     * unHold call.
     */
    public void unHold() {
        LogUtil.i(TAG, "unHold");
        if (mCallSession != null) {
            mCallSession.unHold();
        }
    }
 
    /**
     * get call type.
     *
     * @return if mCallSession exists, return mCallSession.getType().
     */
    public int getType() {
        // With no session this reports TYPE_AUDIO.
        return (mCallSession != null) ? mCallSession.getType() : TYPE_AUDIO;
    }
 
    /**
     * get PeerInfo.
     *
     * @return if peer exists, return new HwPeerInfo(peer).
     */
    public HwPeerInfo getPeer() {
        // Builds a new HwPeerInfo on each call. Returns null when there is no session or the
        // session has no peer.
        PeerInfo peer = (mCallSession != null) ? mCallSession.getPeer() : null;
        if (peer == null) {
            return null;
        }
        return new HwPeerInfo(peer);
    }
 
    /**
     * isAbleToHold.
     *
     * @return if mCallSession exists, return mCallSession.isAbleToHold().
     */
    public boolean isAbleToHold() {
        return (mCallSession != null) ? mCallSession.isAbleToHold() : false;
    }
 
    /**
     * isAbleToUnHold.
     *
     * @return if mCallSession exists, return mCallSession.isAbleToUnhold().
     */
    public boolean isAbleToUnhold() {
        return (mCallSession != null) ? mCallSession.isAbleToUnhold() : false;
    }
 
    /**
     * get call sessionId.
     *
     * @return if mCallSession exists, return mCallSession.getSessionId().
     */
    public long getSessionId() {
        // Falls back to CALL_SESSION_INVALID_ID (0xff).
        return (mCallSession != null) ? mCallSession.getSessionId() : CALL_SESSION_INVALID_ID;
    }
     
    /**
     * get call status.
     *
     * @return if mCallSession exists, return mCallSession.getStatus(),
     * else return STATUS_IDLE.
     */
    public int getStatus() {
        // The STATUS_IDLE fallback makes a null-session wrapper look like an idle call.
        return (mCallSession != null) ? mCallSession.getStatus() : STATUS_IDLE;
    }
    
    /**
     * get call reason.
     *
     * @return if mCallSession exists, return mCallSession.getReasonText(),
     */
    public String getTextReason() {
        // Null when no session is wrapped.
        return (mCallSession != null) ? mCallSession.getReasonText() : null;
    }
 
    /**
     * get call sipContent.
     *
     * @param type type
     * @return if mCallSession exists, return mCallSession.getSipContent(type)
     */
    public String getSipContent(int type) {
        // Null when no session is wrapped. The type is passed through unchecked.
        return (mCallSession != null) ? mCallSession.getSipContent(type) : null;
    }
 
    /**
     * get callType WithEarlyMedia.
     *
     * @return if mCallSession exists, return mCallSession.isWithEarlyMedia()
     */
    public boolean isWithEarlyMedia() {
        return (mCallSession != null) ? mCallSession.isWithEarlyMedia() : false;
    }
 
    /**
     * setCustomedCauseAndReason.
     *
     * @param cause cause.
     * @param reason reason.
     * @param textReason textReason
     * @param sipContent sipContent.
     * @param sipStatusCode sipStatusCode.
     * @return if mCallSession exists, return mCallSession.setCustomedCauseAndReason(...),
     * else return OPERATION_FAIL.
     */
    public int setCustomedCauseAndReason(long cause, String reason, String textReason,
                                                String sipContent, long sipStatusCode) {
        // Arguments pass through unchanged with no checks here, so the session decides how to
        // treat null text or an unknown code.
        return (mCallSession != null) ? mCallSession.setCustomedCauseAndReason(cause, reason, textReason,
                                                sipContent, sipStatusCode) : OPERATION_FAIL;
    }
 
    /**
     * getSipStatusCode.
     *
     * @return if mCallSession exists, return mCallSession.getSipStatusCode(),
     * else return SIP_STATUS_CODE_UNKNOWN.
     */
    public long getSipStatusCode() {
        // Returns 0 with no session. SIP status codes run from 100 to 699, so 0 cannot match a
        // real one.
        return (mCallSession != null) ? mCallSession.getSipStatusCode() : SIP_STATUS_CODE_UNKNOWN;
    }
 
    /**
     * getQ850Cause.
     *
     * @return if mCallSession exists, return mCallSession.getQ850Cause(),
     * else return CAUSE_UNKNOWN.
     */
    public long getQ850Cause() {
        return (mCallSession != null) ? mCallSession.getQ850Cause() : CAUSE_UNKNOWN;
    }
}
