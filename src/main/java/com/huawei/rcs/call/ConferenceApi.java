/*
 * Tracks and drives one conference call at a time on top of the SCI stack, wrapping SciCall,
 * SciMedia and SciSys calls behind static helpers and turning stack callbacks into local
 * broadcasts and listener calls. createConf or initiateConference starts a conference, records a
 * CallSession through _CallApi and marks every chosen participant as inviting in a static list.
 * Stack events arrive through sciConfCb, update mConferenceSessionId and isConferenceEstablished,
 * and compare each participant's reported state with its tracked state to decide whether an invite
 * or kick succeeded or failed. initiateApi or init must run first, because the callbacks, locks
 * and broadcasts all read mContext.
 */
package com.huawei.rcs.call;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciConfCb;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConferenceApi {
    /**
     * Intent action for conference status changes; PARAM_CONF_STATUS carries one of the
     * CALL_CONF_STATUS_* values and PARAM_CONF_ERROR_CODE carries one of the
     * CALL_CONF_ERROR_CODE_* values.
     */
    public static final   String EVENT_CALL_CONF_STATUS_CHANGED = "com.huawei.rcs.call.CONF_STATUS_CHANGED";
    public static final   String EVENT_CALL_CONF_PTPT_LIST_CHANGED = "com.huawei.rcs.call.CONF_PTPT_LIST_CHANGED";
    /**
     * Action for the result of inviting or kicking one participant; it carries a ConfParticipant
     * and a CALL_CONF_PTPT_ERROR_CODE_* value.
     */
    public static final   String EVENT_CALL_CONF_PTPT_OPERATE_RESULT =
            "com.huawei.rcs.call.CONF_PTPT_OPERATTE_RESULLT";
    public static final String EVENT_CONFERENCE_CALL_INCOMING =
            "com.huawei.rcs.call.CONF_INCOMING";

    public final static String PARAM_CONF_STATUS =
            "conference_status";
    public final static String PARAM_CONF_ERROR_CODE =
            "conference_error_code";
    public final static String PARAM_CONF_PARTICIPANT =
            "conference_participant";
    public final static String PARAM_CONF_PARTICIPANT_LIST =
            "conference_participant_list";
    public final static String PARAM_PARTICIPANT_ERR_CODE =
            "conference_participant_error_code";
    public final static String PARAM_CONFERENCE_SESSION_ID =
            "conference_session_id";
    public final static String PARAM_CONF_ID =
            "PARAM_CONF_ID";

    /**
     * Public termination reasons produced by mapScTerminatedCodeToSa; startTerminateTone plays a
     * tone for BUSY and NOT_AVAILABLE only.
     */
    public static final int SESSION_TERMINATED_NORMAL = 0;
    public static final int SESSION_TERMINATED_NOT_AVAILABLE = SESSION_TERMINATED_NORMAL + 1;
    public static final int SESSION_TERMINATED_BUSY = SESSION_TERMINATED_NOT_AVAILABLE + 1;

    /**
     * Public participant states, numbered 0 to 5; mapScParticipantStateCodeToSa maps stack codes 0
     * to 5 onto these same numbers.
     */
    public static final int PARTICIPANT_STATE_IDLE         = 0;
    public static final int PARTICIPANT_STATE_BOOKED       = PARTICIPANT_STATE_IDLE+1;
    public static final int PARTICIPANT_STATE_CALLING      = PARTICIPANT_STATE_BOOKED+1;
    public static final int PARTICIPANT_STATE_ALERTING     = PARTICIPANT_STATE_CALLING+1;
    public static final int PARTICIPANT_STATE_CONNECTED    = PARTICIPANT_STATE_ALERTING+1;
    public static final int PARTICIPANT_STATE_DISCONNECTED = PARTICIPANT_STATE_CONNECTED+1;

    public static final int CALL_CONF_STATUS_ENTERED         = 0;
    public static final int CALL_CONF_STATUS_CONNECTED       = 1;
    public static final int CALL_CONF_STATUS_TERMED          = 2;
    public static final int CALL_CONF_STATUS_OUTGOING        = 3;

    public static final int CALL_CONF_ERROR_CODE_OK              = 0;
    public static final int CALL_CONF_ERROR_CODE_CREATE_FAILED   = 1;

    public static final int CALL_CONF_PTPT_ERROR_CODE_OK            = 0;
    public static final int CALL_CONF_PTPT_ERROR_CODE_INVITE_FAILED = 1;
    public static final int CALL_CONF_PTPT_ERROR_CODE_KICK_FAILED   = 2;

    /**
     * Tracking-only states stored in existPartpsList; INVITING shares the value 2 with CALLING and
     * DONE shares 5 with DISCONNECTED, while KICKING (6) has no public counterpart.
     */
    private static final int PARTICIPANT_STATE_INVITING     = 2;
    private static final int PARTICIPANT_STATE_DONE         = 5;
    private static final int PARTICIPANT_STATE_KICKING      = 6;

    private static final String TAG = "ConferenceApi";
    private static Context mContext = null;
    /**
     * Set by the incoming, outgoing and established callbacks; muteConference and unMuteConference
     * act on whatever session was stored last.
     */
    private static long mConferenceSessionId;
    private static AudioManager audioManager;
    /**
     * True from the talking callback until the terminated callback; while true, createConf refuses
     * to start another conference.
     */
    private static boolean isConferenceEstablished = false;
    private static ConferenceSessionListener mConferenceSessionListener;
    private static MediaPlayer mediaPlayerTerminate = null;
    private static KeyguardManager.KeyguardLock keyguardLock;
    private static PowerManager.WakeLock wakeLock;
    private static WifiManager.WifiLock wifiLock;
    /**
     * Holds at most one entry per URI as long as entries are added only through setPartpStatus;
     * every lookup matches with SciCfg.compareUri rather than string equality.
     */
    private static List<ConfParticipant> existPartpsList= new ArrayList<ConfParticipant>();

    /**
     * Returns the number as it was stored in the list, not the form passed in, so later lookups
     * and broadcasts use one spelling of the participant.
     */
    protected static String getPartpOriginalUri(String participant){
        if (participant == null) return null;

        for (int i = 0; i < existPartpsList.size(); i++) {
            String partpExistedUri = existPartpsList.get(i).getPeerInfo().getNumber();
            if (SciCfg.compareUri(participant, partpExistedUri)) {
                return partpExistedUri;
            }
        }
        return null;
    }

    /**
     * Replaces any matching entry instead of updating it, so the participant moves to the end of
     * the list and the stored number becomes the string passed here.
     */
    private static void setPartpStatus(String participant, int status) {

        if (participant == null) return;

        removePartpInList(participant);

        ConfParticipant confPartp = new ConfParticipant(participant, status);
        existPartpsList.add(confPartp);
    }

    protected static void setPartpStatusInviting(String participant) {
        setPartpStatus(participant, PARTICIPANT_STATE_INVITING);
    }

    protected static void setPartpStatusInvited(String participant) {
        setPartpStatus(participant, PARTICIPANT_STATE_CONNECTED);
    }

    protected static void setPartpStatusKicking(String participant) {
        setPartpStatus(participant, PARTICIPANT_STATE_KICKING);
    }

    protected static boolean inPartpsList(String participant) {
        if (participant == null) return false;

        for (int i = 0; i < existPartpsList.size(); i++) {
            String partpExistedUri = existPartpsList.get(i).getPeerInfo().getNumber();
            if (SciCfg.compareUri(participant, partpExistedUri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first match; setPartpStatus keeps one entry per URI, so that is normally
     * the only one.
     */
    protected static void removePartpInList(String participant) {
        if (participant == null) return;

        int index = -1;
        for (int i = 0; i < existPartpsList.size(); i++) {
            String partpExistedUri = existPartpsList.get(i).getPeerInfo().getNumber();
            if (SciCfg.compareUri(participant, partpExistedUri)) {
                index = i;
                break;
            }
        }

        if (index >= 0) existPartpsList.remove(index);
    }

    protected static void clearPartpsList() {
        existPartpsList.clear();
    }

    /**
     * Checks only the first matching entry; a participant that is not tracked is never on any
     * status.
     */
    private static boolean isPartpOnStatus(String participant, int status) {
        if (participant == null) return false;

        for (int i = 0; i < existPartpsList.size(); i++) {
            String partpExistedUri = existPartpsList.get(i).getPeerInfo().getNumber();
            if (SciCfg.compareUri(participant, partpExistedUri)) {
                return (existPartpsList.get(i).getStatus() == status);
            }
        }
        return false;
    }

    protected static boolean isPartpOnInviting(String participant) {
        return isPartpOnStatus(participant, PARTICIPANT_STATE_INVITING);
    }

    protected static boolean isPartpOnInvited(String participant) {
        return isPartpOnStatus(participant, PARTICIPANT_STATE_CONNECTED);
    }

    protected static boolean isPartpOnKicking(String participant) {
        return isPartpOnStatus(participant, PARTICIPANT_STATE_KICKING);
    }

    /**
     * Builds a conference CallSession with an empty peer number, since a conference has no single
     * peer; callers pick the mode, direction, state and conference flag.
     */
    private static CallSession createNewCallConfSession(int mode, int direction, long sessionId, int state, boolean isConference) {
        return new CallSession(
                0,
                mode,
                direction,
                new PeerInfo(""),
                sessionId,
                state,
                isConference,
                true,
                false,
                false,
                null);
    }

    /**
     * Returns null when a conference is already established or when the stack rejects the request;
     * otherwise returns the recorded session so later callbacks can find it by id.
     */
    public static CallSession createConf(List<CallSession> list, List<String> toList, Intent intent) {
        if (isConferenceEstablished) {
            return null;
        }
        // Tracking is reset at the start so invite results from an earlier conference cannot match
        // this one.
        clearPartpsList();

        long[] sessionIds = null;
        String[] participants = null;

        // Collects both the numbers of the calls being merged and the raw URIs, so every one of
        // them can be marked inviting once the request is accepted.
        List<String> selPartpList = new ArrayList<String>();
        if (list != null && list.size() > 0) {
            sessionIds = new long[list.size()];
            for (int i = 0; i < sessionIds.length; i++) {
                sessionIds[i] = list.get(i).getSessionId();
                String ptptUri = list.get(i).getPeer().getNumber();
                SciLog.logApi(TAG, "createConf peerNum in call : " + ptptUri);
                selPartpList.add(ptptUri);
            }
        }

        if (toList != null && toList.size() > 0) {
            participants = new String[toList.size()];
            for (int i = 0; i < participants.length; i++) {
                participants[i] = toList.get(i);
                selPartpList.add(participants[i]);
            }
        }

        long sessionId = initiateConference(sessionIds, participants);

        SciLog.logApi(TAG, "createConf sessionId: " + sessionId);
        // 255 means the conference request failed, -1 means not logged in
        if ((sessionId != 255L) && (-1L != sessionId)) {
            // Participants are marked inviting only after the request succeeds; the later
            // participant updates use this mark to report invite success or failure.
            for (int i = 0; i < selPartpList.size(); i++) {
                setPartpStatusInviting(selPartpList.get(i));
            }
            // The session is recorded with state 1, which sendConferenceTerminatedBroadcast reads
            // as still outgoing and reports as a creation failure if the conference ends before
            // connecting.
            CallSession callSession = createNewCallConfSession(0, 2, sessionId, 1, false);
            _CallApi.recordCallSession(callSession);
            return callSession;
        }

        return null;
    }

    /**
     * audioManager is set only here and not in init; receiveConferenceEstablished dereferences it,
     * so this method must have run before a conference is established.
     */
    public static void initiateApi(Context context) {
        mContext = context;
        SciConfCb.setCallback(sciConfCb);
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        SciLog.logApi(TAG, "Conference API is loaded");
    }

    protected static void init(Context context){
        mContext = context;
        SciConfCb.setCallback(sciConfCb);
        SciLog.logApi(TAG, "Conference API is init");
    }

    public static long getConferenceId(){
        return mConferenceSessionId;
    }

    public static void muteConference() {
        SciLog.logApi(TAG, "muteConference");
        SciCall.audioStop(mConferenceSessionId);
    }

    public static void unMuteConference() {
        SciLog.logApi(TAG, "unMuteConference");
        SciCall.audioStart(mConferenceSessionId);
    }

    /**
     * Returns the stack's new session id on success, -1 when not logged in and 255 when
     * SciCall.conf returns non-zero; on both failures the locks taken at the start are released
     * again.
     */
    public static long initiateConference(long[] sessionIds, String[] ptptList) {
        SciLog.logApi(TAG, "Initiate an conference");

        // The locks are taken before the login check so that a later success holds them; they stay
        // held until receiveConferenceTerminated releases them.
        acquierKeybuardWakeWifiLocks();

        if (1 != SciSys.getServerLoginStatus()) {
            LogApi.e(TAG, "Service is not connected to IMS");
            releaseKeybuardWakeWifiLocks();
            return -1L;
        }

        // SciCall.conf writes the new id into this one-element array as an out-parameter.
        long[] outSessionId = {0L};

        if (0 != SciCall.conf(0, outSessionId, sessionIds, ptptList)) {
            outSessionId[0] = 255L;
            releaseKeybuardWakeWifiLocks();
        }

        return outSessionId[0];
    }

    public static boolean isConferenceEstablished() {
        return isConferenceEstablished;
    }

    public static void switchSpeaker() {
        SciLog.logApi(TAG, "switchSpeaker");

        SciMedia.switchSpk();
    }

    public static void switchSpeakerTo(int position) {
        SciLog.logApi(TAG, "switchSpeakerTo speaker:"+ position);

        SciMedia.switchSpkTo(position);
    }

    public static int getSpeaker() {
        return SciMedia.getSpkPos();
    }

    public static boolean isAbleToInitConference() {
        return SciCall.canConf();
    }

    public static long getForegroundConference() {
        return SciCall.getFgConf();
    }

    /**
     * Counts calls of type 3 by walking every call index the stack reports; for example three
     * calls of which one is a conference give 1.
     */
    public static long getConferenceAmount() {
        long totalConAmount = 0;

        long amount = SciCall.getCallCount();
        long sessionId = 0;

        for (long i = 0; i < amount; i += 1) {
            sessionId = SciCall.getCallId(i);
            // call type 3 is a conference
            if (3 == SciCall.getCallType(sessionId)) {
                totalConAmount += 1;
            }
        }
        return totalConAmount;
    }

    /**
     * Any terminate tone still playing is stopped first, so hanging up never leaves a looping
     * tone.
     */
    public static void terminateSession(long sessionId) {
        SciLog.logApi(TAG, "terminateSession, sessionId:" + sessionId);
        stopTerminateTone();
        SciCall.term(sessionId, 0);
    }

    public static void conferenceInvite(long sessionId, long[] calls, String[] participants) {
        SciLog.logApi(TAG, "conferenceInvite, sessionId:" + sessionId);

        SciCall.confInvite(sessionId, calls, participants);
    }

    public static long getParticipantAmount(long sessionId) {
        return SciCall.getConfPtptCount(sessionId);
    }

    public static long getParticipantLeftAmount(long sessionId) {
        return SciCall.getConfLeftCount(sessionId);
    }

    /**
     * Looks up the participant's URI at the index, then asks the stack for that URI's number.
     */
    public static String getParticipantByIndex(long sessionId, long index) {
        return SciCall.getConfPtptNum(sessionId, SciCall.getConfPtptUri(sessionId, index));
    }

    /**
     * The stack's state code is turned into the public PARTICIPANT_STATE_* numbering; unknown
     * codes come back as IDLE.
     */
    public static long getParticipantState(long sessionId, String participant) {
        return mapScParticipantStateCodeToSa(SciCall.getConfPtptStatus(sessionId, participant));
    }

    public static void stopAudio(long sessionId) {
        SciLog.logApi(TAG, "stopAudio, sessionId:" + sessionId);

        SciCall.audioStop(sessionId);
    }

    public static void startAudio(long sessionId) {
        SciLog.logApi(TAG, "startAudio, sessionId:" + sessionId);
        SciCall.audioStart(sessionId);
    }

    /**
     * dtmf must be non-null because equals is called on it; digits map to 0 to 9, "*" to 10 and
     * "#" to 11, and any other string returns 1 without sending anything.
     */
    public static int sendDtmf(long sessionId, String dtmf) {
        SciLog.logApi(TAG, "sendDtmf, sessionId:" + sessionId);

        int key = 0;
        if (dtmf.equals("0")) {
            key = 0;
        } else if (dtmf.equals("1")) {
            key = 1;
        } else if (dtmf.equals("2")) {
            key = 2;
        } else if (dtmf.equals("3")) {
            key = 3;
        } else if (dtmf.equals("4")) {
            key = 4;
        } else if (dtmf.equals("5")) {
            key = 5;
        } else if (dtmf.equals("6")) {
            key = 6;
        } else if (dtmf.equals("7")) {
            key = 7;
        } else if (dtmf.equals("8")) {
            key = 8;
        } else if (dtmf.equals("9")) {
            key = 9;
        } else if (dtmf.equals("*")) {
            key = 10;
        } else if (dtmf.equals("#")) {
            key = 11;
        } else {
            LogApi.e(TAG, "Unknown dtmf");
            return 1;
        }

        // Otherwise returns the stack's own result from SciCall.dtmf.
        return SciCall.dtmf(sessionId, (char)key);
    }

    public static void holdAudio(long sessionId) {
        SciLog.logApi(TAG, "holdAudio, sessionId:" + sessionId);

        SciCall.audioHold(sessionId);

    }

    public static void unholdAudio(long sessionId) {
        SciLog.logApi(TAG, "unholdAudio, sessionId:" + sessionId);

        SciCall.audioUnHold(sessionId);
    }

    /**
     * Invites are allowed only while the stack reports at least one free participant slot.
     */
    public static boolean isAbleToConferenceInvite(long sessionId) {
        if (SciCall.getConfLeftCount(sessionId) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isAbleToHold(long sessionId) {
        return SciCall.canHold(sessionId);
    }

    public static boolean isAbleToUnhold(long sessionId) {
        return SciCall.canUnHold(sessionId);
    }

    public static boolean isAudioStop(long sessionId) {
        return SciCall.isStopAudio(sessionId);
    }

    public static void setConferenceSessionListener(ConferenceSessionListener listener) {
        SciLog.logApi(TAG, "setConferenceSessionListener");

        mConferenceSessionListener = listener;
    }

    /**
     * Any earlier tone is stopped first so only one MediaPlayer exists; BUSY plays raw/busy,
     * NOT_AVAILABLE plays raw/call_failed, and NORMAL or any other code plays nothing.
     */
    private static void startTerminateTone(long errorCode){
        stopTerminateTone();
        String playPkg = mContext.getPackageName();
        int resId = 0;
        switch((int)errorCode){
            case SESSION_TERMINATED_BUSY:
                resId = mContext.getResources().getIdentifier("busy", "raw", playPkg);
                break;
            case SESSION_TERMINATED_NOT_AVAILABLE:
                resId = mContext.getResources().getIdentifier("call_failed", "raw", playPkg);
                break;
            default:
                break;
        }

        // getIdentifier returns 0 when the raw resource is absent, in which case no player is
        // created.
        if(resId != 0){

            mediaPlayerTerminate = MediaPlayer.create(mContext, resId);
            if(mediaPlayerTerminate != null ){
                // The tone loops, and the delayed task stops it after 2500 ms; terminateSession or
                // another tone can stop it sooner.
                mediaPlayerTerminate.setLooping(true);
                mediaPlayerTerminate.start();

                // new Handler() binds to the calling thread's Looper, so this path needs a thread
                // that has one.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ConferenceApi.stopTerminateTone();
                    }
                }, 2500);
            }
        }
    }

    /**
     * synchronized so the delayed stop and a direct stop cannot release the same player twice;
     * after release the field is null, so a second call does nothing.
     */
    private static synchronized void stopTerminateTone(){
        if(mediaPlayerTerminate != null){
            mediaPlayerTerminate.stop();
            mediaPlayerTerminate.release();
            mediaPlayerTerminate = null;
        }
    }

    /**
     * Disables the keyguard, turns the screen on and keeps it on, and keeps Wi-Fi fully active for
     * the conference; each call replaces the stored lock objects.
     */
    private static void acquierKeybuardWakeWifiLocks(){
        LogApi.d(TAG, "makeSureScreenIsOn is called");
        keyguardLock = ((KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock(TAG);
        keyguardLock.disableKeyguard();

        wakeLock =((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        wakeLock.acquire();

        wifiLock = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
        wifiLock.acquire();
    }

    /**
     * The wake and Wi-Fi fields are cleared only when the lock is held, so calling this twice is
     * harmless.
     */
    private static void releaseKeybuardWakeWifiLocks(){
        if(keyguardLock != null){
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        if(wifiLock != null && wifiLock.isHeld()){
            wifiLock.release();
            wifiLock = null;
        }

    }

    /**
     * Every handler returns 0 after forwarding; listId is ignored except in sciConfCbConfUpdt,
     * where it is the participant list handle.
     */
    private static SciConfCb.Callback sciConfCb = new SciConfCb.Callback() {
        @Override
        public int sciConfCbIncoming(long mConfId, long listId) {
            ConferenceApi.receiveConferenceIncoming(mConfId);
            return 0;
        }

        @Override
        public int sciConfCbOutgoing(long mConfId, long listId) {
            ConferenceApi.receiveConferenceOutgoing(mConfId);
            return 0;
        }

        @Override
        public int sciConfCbTalking(long confId, long listId) {
            ConferenceApi.receiveConferenceEstablished(confId);
            return 0;
        }

        @Override
        public int sciConfCbTermed(long mConfId, long listId, long result) {
            // The stack's reason is mapped to a SESSION_TERMINATED_* value before it reaches
            // tones, listener and broadcast.
            ConferenceApi.receiveConferenceTerminated(mConfId, mapScTerminatedCodeToSa(result));
            return 0;
        }

        @Override
        public int sciConfCbPtptUpdt(long mConfId, long listId, String participantUri, long scState) {
            // The participant URI is turned into a number by the stack before the tracked list is
            // searched, and the raw stack state is passed through without mapping.
            ConferenceApi.receiveParticipantUpdate(mConfId, SciCall.getConfPtptNum(mConfId, participantUri), scState);
            return 0;
        }

        @Override
        public int sciConfCbConfUpdt(long mConfId, long listId, long scId) {
            ConferenceApi.sendConferenceUpdateBroadcast(mConfId, scId);
            return 0;
        }
    };

    /**
     * Only stores the id and broadcasts it; no CallSession is created here.
     */
    private static void receiveConferenceIncoming(long mConfId) {

        SciLog.logNty(TAG, "receiveConferenceIncoming, sessionId: " + mConfId);
        mConferenceSessionId = mConfId;

        Intent intent = new Intent(EVENT_CONFERENCE_CALL_INCOMING);
        intent.putExtra(PARAM_CONFERENCE_SESSION_ID, mConfId);

        boolean sendBroadcast = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "ConferenceApi sent receiveConferenceIncoming session id: " + mConfId +" sendBroadcast:"+sendBroadcast);
    }

    private static void receiveConferenceOutgoing(long mConfId) {

        SciLog.logNty(TAG, "receiveConferenceOutgoing, sessionId: " + mConfId);
        mConferenceSessionId = mConfId;
        sendConferenceOutgoingBroadcast(mConfId);
    }

    private static void receiveConferenceEstablished(long mConfId) {
        SciLog.logNty(TAG, "receiveConferenceEstablished, sessionId: " + mConfId);
        mConferenceSessionId = mConfId;
        // Set before the listener runs, so a listener that checks isConferenceEstablished already
        // sees true.
        isConferenceEstablished = true;

        if(mConferenceSessionListener != null){
            mConferenceSessionListener.onConferenceEstablished(mConfId);
        }

        // Re-applies speakerphone only when it is already on; if it is off nothing changes.
        if (audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(true);
            LogApi.i(TAG, "receiveConferenceEstablished, audioManager.setSpeakerphoneOn(true)");
        }

        // The broadcast is skipped when _CallApi has no session for this id.
        sendConferenceConnectedBroadcast(mConfId);
    }

    /**
     * Order matters: the tone starts, locks are released and the established flag cleared before
     * the listener and the broadcast, and the broadcast finally removes the session and clears
     * tracking.
     */
    private static void receiveConferenceTerminated(long mConfId, long errorCode) {
        SciLog.logNty(TAG, "receiveConferenceTerminated, sessionId: " + mConfId + "reason: " + errorCode);

        startTerminateTone(errorCode);

        releaseKeybuardWakeWifiLocks();

        isConferenceEstablished = false;

        if (mConferenceSessionListener != null) {
            mConferenceSessionListener.onConferenceTerminated(mConfId, errorCode);
        }

        sendConferenceTerminatedBroadcast(mConfId, errorCode);
    }

    private static void receiveParticipantUpdate(long mConfId, String participantUri, long scState) {
        SciLog.logNty(TAG, "receiveParticipantUpdate, sessionId: " + mConfId + " participant:" + participantUri + " state: " + scState);

        if(mConferenceSessionListener != null) {
            mConferenceSessionListener.onParticipantUpdate(mConfId, participantUri, scState);
        }

        sendParticipantOperateResultBroadcast(mConfId, participantUri, scState);
    }

    /**
     * Codes 0, 1 and 2 keep their value; any other code becomes NOT_AVAILABLE, so for example code
     * 7 plays the call_failed tone.
     */
    private static long mapScTerminatedCodeToSa(long scError) {
        long stateResult = SESSION_TERMINATED_NOT_AVAILABLE;
        switch ((int)scError) {
            case 0:
                stateResult = SESSION_TERMINATED_NORMAL;
                break;
            case 1:
                stateResult = SESSION_TERMINATED_NOT_AVAILABLE;
                break;
            case 2:
                stateResult = SESSION_TERMINATED_BUSY;
                break;
            default:
                LogApi.e(TAG, "mapScTerminatedCodeToSa, Unknown code from SC");
        }

        return stateResult;
    }

    /**
     * Codes 0 to 5 map to the same numbers; anything else is logged and becomes IDLE.
     */
    public static long mapScParticipantStateCodeToSa(long scError){
        long stateResult = PARTICIPANT_STATE_IDLE;
        switch((int)scError){
            case 0:
                stateResult = PARTICIPANT_STATE_IDLE;
                break;
            case 1:
                stateResult = PARTICIPANT_STATE_BOOKED;
                break;
            case 2:
                stateResult = PARTICIPANT_STATE_CALLING;
                break;
            case 3:
                stateResult = PARTICIPANT_STATE_ALERTING;
                break;
            case 4:
                stateResult = PARTICIPANT_STATE_CONNECTED;
                break;
            case 5:
                stateResult = PARTICIPANT_STATE_DISCONNECTED;
                break;
            default:
                LogApi.e(TAG, "mapScParticipantStateCodeToSa, Unknown code from SC");
        }

        return stateResult;
    }

    /**
     * Marks the recorded session as state 1 again and announces it as outgoing; sessions not
     * recorded through _CallApi are ignored.
     */
    private static synchronized void sendConferenceOutgoingBroadcast(long mConfId) {
        CallSession callSession = _CallApi.getCallSessionById(mConfId);
        if (callSession == null) {
            LogApi.e(TAG, "sendConferenceOutgoingBroadcast sessionId: " + mConfId + " is unexpected");
            return;
        }

        callSession.setStatus(1);
        Intent intent = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
        intent.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_OUTGOING);
        intent.putExtra(PARAM_CONF_ERROR_CODE, CALL_CONF_ERROR_CODE_OK);
        intent.putExtra("call_session", callSession);

        boolean sendBroadcast = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "ConferenceApi sent conferenceOutgoing session id: " + mConfId +" sendBroadcast:"+sendBroadcast);
    }

    /**
     * Moves the session to state 4 and announces it as connected.
     */
    private static synchronized void sendConferenceConnectedBroadcast(long mConfId) {
        CallSession callSession = _CallApi.getCallSessionById(mConfId);
        if (callSession == null) {
            LogApi.e(TAG, "sendConferenceConnectedBroadcast sessionId: " + mConfId + " is unexpected");
            return;
        }

        callSession.setStatus(4);
        Intent intent = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
        intent.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_CONNECTED);
        intent.putExtra(PARAM_CONF_ERROR_CODE, CALL_CONF_ERROR_CODE_OK);
        intent.putExtra("call_session", callSession);

        boolean sendBroadcast = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "ConferenceApi sent conferenceConnected session id: " + mConfId +" sendBroadcast:"+sendBroadcast);
    }

    /**
     * send broadcast when conference is in and established
     */
    protected static synchronized void sendConferenceEnteredBroadcast(long  mConfId, long callId){
        // A conference entered without createConf has no recorded session, so one is created and
        // recorded here, in state 4 and flagged as a conference.
        CallSession callSession = _CallApi.getCallSessionById(mConfId);

        if (callSession == null){
            callSession = createNewCallConfSession(0,
                                                   1,
                                                   mConfId,
                                                   4,
                                                   true);
            _CallApi.recordCallSession(callSession);
        }else {
            callSession.setStatus(4);
            callSession.setIsConf(true);
        }
        Intent intent = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
        intent.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_ENTERED);
        intent.putExtra(PARAM_CONF_ERROR_CODE, CALL_CONF_ERROR_CODE_OK);
        intent.putExtra("call_session", callSession);
        intent.putExtra(PARAM_CONF_ID, callId);
        boolean sendBroadcast = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_CONF_STATUS_CHANGED session id: " + mConfId +
                ", sendBroadcast:"+sendBroadcast + ", confId:"+callId);
    }


    /**
     * The session is read before it is removed, so the broadcast still carries it with its status
     * reset to 0.
     */
    private static synchronized void sendConferenceTerminatedBroadcast(long mConfId, long errorCode) {
        CallSession callSession = _CallApi.getCallSessionById(mConfId);
        if (callSession == null) {
            LogApi.e("ConferenceApi", "sendConferenceTerminatedBroadcast sessionId: " + mConfId + " is unexpected");
            return;
        }
        // a conference still in outgoing state when terminated was never created
        int confErrorCode = CALL_CONF_ERROR_CODE_OK;
        // Example: a session created by createConf in state 1 that ends before the talking
        // callback is reported with CREATE_FAILED; once connected it is in state 4 and reports OK.
        if (callSession.getStatus() == 1) {
            confErrorCode = CALL_CONF_ERROR_CODE_CREATE_FAILED;
        }
        callSession.setStatus(0);
        Intent intent = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
        intent.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_TERMED);
        intent.putExtra(PARAM_CONF_ERROR_CODE, confErrorCode);
        intent.putExtra("call_session", callSession);

        boolean sendBroadcast = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "ConferenceApi sent conferenceTerminated session id: " + mConfId +" errorCode: "+confErrorCode +" sendBroadcast:"+sendBroadcast);

        // Removal and tracking reset come last so that no later update for this conference finds a
        // session or a tracked participant.
        _CallApi.removeCallSession(mConfId);
        clearPartpsList();
    }

    /**
     * Reports an invite or kick result only for a known session and a tracked participant; scState
     * is compared with the PARTICIPANT_STATE_* numbers.
     */
    private static void sendParticipantOperateResultBroadcast(long mConfId, String participantUri, long scState) {
        if(_CallApi.getCallSessionById(mConfId) == null){
            LogApi.e("ConferenceApi", "sendParticipantOperateResultBroadcast sessionId: " + mConfId + " is unexpected");
            return;
        }

        if (!inPartpsList(participantUri)) {
            LogApi.e("ConferenceApi", "ConferenceApi sent participantOperateResult unknown participant: " + participantUri);
            return;
        }

        String partpNoLabel = getPartpOriginalUri(participantUri);
        if (partpNoLabel == null) {
            LogApi.e("ConferenceApi", "ConferenceApi sent receiveParticipantUpdate get uri failed" );
            return;
        }

        int errCode = CALL_CONF_PTPT_ERROR_CODE_OK;
        int participantSate = (int)scState;
        switch (participantSate) {
            // Connected: if a kick was pending the kick failed; if an invite was pending the
            // invite succeeded; otherwise the participant was already in and is only re-marked,
            // with no broadcast.
            case PARTICIPANT_STATE_CONNECTED:
                if (isPartpOnKicking(partpNoLabel)) {
                    errCode = CALL_CONF_PTPT_ERROR_CODE_KICK_FAILED;
                } else if (!isPartpOnInviting(partpNoLabel)){
                    LogApi.d(TAG, "ConferenceApi sent receiveParticipantUpdate already in conf " );
                    setPartpStatusInvited(partpNoLabel);
                    return;
                }
                setPartpStatusInvited(partpNoLabel);
                break;
            // Done or idle: a pending invite means the invite failed, a pending kick means the
            // kick succeeded, and otherwise the participant is just dropped silently; every path
            // in this case removes the participant from tracking.
            case PARTICIPANT_STATE_DONE:
            case PARTICIPANT_STATE_IDLE:
                if (isPartpOnInviting(partpNoLabel)) {
                    errCode = CALL_CONF_PTPT_ERROR_CODE_INVITE_FAILED;
                } else if (!isPartpOnKicking(partpNoLabel)){
                    LogApi.d(TAG, "ConferenceApi sent receiveParticipantUpdate already out conf " );
                    removePartpInList(partpNoLabel);
                    return;
                }
                removePartpInList(partpNoLabel);
                break;
            // Intermediate states such as calling or alerting change nothing and send nothing.
            default:
                LogApi.d(TAG, "ConferenceApi receive unsupported ParticipantUpdate state: " + scState);
                return;
        }

        // The broadcast carries the stored number and the raw state, not the tracked status.
        ConfParticipant participant = new ConfParticipant(partpNoLabel, participantSate);
        Intent intent = new Intent(EVENT_CALL_CONF_PTPT_OPERATE_RESULT);
        intent.putExtra(PARAM_CONF_PARTICIPANT, participant);
        intent.putExtra(PARAM_PARTICIPANT_ERR_CODE, errCode);

        boolean sendBroadcast = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "ConferenceApi sent receiveParticipantUpdate participant: " + partpNoLabel
                + ", state: " + scState + ", errorCode: " +errCode+", result: "+sendBroadcast);
    }

    /**
     * mParticipantListId is the list handle from the stack, and it is deleted after reading. The
     * early return for an unknown session leaves it undeleted.
     */
    private static void sendConferenceUpdateBroadcast(long mConfId, long mParticipantListId) {
        CallSession callSession = _CallApi.getCallSessionById(mConfId);
        if (callSession == null) {
            LogApi.e(TAG, "sendConferenceUpdateBroadcast sessionId: " + mConfId + " is unexpected");
            return;
        }

        // A list with no entries is deleted here too, since no entry will be read.
        long ptptCount = SciCall.confPtptLstGetSize(mParticipantListId);
        if (ptptCount <= 0) {
            LogApi.e("ConferenceApi", "sendConferenceUpdateBroadcast No partp for conferece sessionId: " + mConfId);
            SciCall.confPtptLstDelete(mParticipantListId);
            return;
        }

        List<ConfParticipant> participantsList = new ArrayList<ConfParticipant>();
        long[] state = new long[1];
        String[] uri = new String[1];
        for (int i = 0; i < ptptCount; i++) {
            // Only the URI and state are read for each entry; state[0] and uri[0] are overwritten
            // on every pass.
            SciCall.confPtptLstGetPtpt(mParticipantListId, i, null, uri, state, null, null);
            // Entries whose URI is not tracked are left out of both the result broadcast and the
            // list.
            String partpNoLabel = getPartpOriginalUri(uri[0]);
            if (partpNoLabel == null) {
                continue;
            }

            ConfParticipant participant = new ConfParticipant(partpNoLabel, (int)state[0]);

            // A participant reported done while its invite is still pending is listed but gets no
            // result broadcast here, so it stays marked inviting.
            if (PARTICIPANT_STATE_DONE == participant.getStatus() && isPartpOnInviting(partpNoLabel)) {
                participantsList.add(participant);
                continue;
            }

            // For other entries the per-participant result is sent first, which may re-mark or
            // drop the tracked entry before the list broadcast goes out.
            sendParticipantOperateResultBroadcast(mConfId, participant.getPeerInfo().getNumber(), participant.getStatus());
            participantsList.add(participant);
        }
        SciCall.confPtptLstDelete(mParticipantListId);

        // When every entry was skipped, no list broadcast is sent.
        if (participantsList.size() == 0) {
            LogApi.e("ConferenceApi", "sendConferenceUpdateBroadcast No partp in existed participant list");
            return;
        }

        Intent intent = new Intent(EVENT_CALL_CONF_PTPT_LIST_CHANGED);
        intent.putExtra(PARAM_CONF_PARTICIPANT_LIST, (Serializable)participantsList);
        boolean sendBroadcast = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "ConferenceApi sendConferenceUpdateBroadcast partpListId: " + mParticipantListId+", result: "+sendBroadcast);
    }

    /**
     * Returns the stored entry itself, so callers see the tracked number and status.
     */
    protected static ConfParticipant getConfParticipant(String participantUri){
        if (participantUri == null) return null;

        for (int i = 0; i < existPartpsList.size(); i++) {
            ConfParticipant participant = existPartpsList.get(i);
            String partpExistedUri = participant.getPeerInfo().getNumber();
            if (SciCfg.compareUri(participantUri, partpExistedUri)) {
                return participant;
            }
        }
        return null;
    }

    /**
     * Returns a new list holding the same entries, so callers can add to or remove from it without
     * changing the tracking list.
     */
    protected static List<ConfParticipant> getConfParticipantList(){
        List<ConfParticipant> participantList = new ArrayList<ConfParticipant>();
        participantList.addAll(existPartpsList);
        return participantList;
    }

    /**
     * Called on the stack callback path before the matching broadcast; the return values are not
     * read.
     */
    public interface ConferenceSessionListener {
        int onConferenceEstablished(long sessionId);
        int onConferenceTerminated(long sessionId, long errorCode);
        int onParticipantUpdate(long sessionId, String participant, long status);
    }
}
