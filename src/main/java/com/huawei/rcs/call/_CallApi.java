package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.view.Surface;
import android.view.SurfaceView;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The call side of the RCS SDK behind CallApi and CallSession: the sessions in progress and the
 * call settings are kept here; calls, media and video go to the native engine.
 */
public final class _CallApi {
    private static final Map<Long, CallSession> SESSIONS = new ConcurrentHashMap<>();

    private static volatile boolean isPlayTone = true;

    private static volatile boolean isPlayIncomingRing = true;

    private static volatile boolean isUseSysCallLog = false;

    private static volatile boolean isCallLogInsertSysDb = true;

    private static volatile boolean isNeedAddCalllog = true;

    private static volatile boolean isAppCtrlSpeaker = false;

    private static volatile boolean isSupWakeLock = false;

    private static volatile boolean isWakeWithoutUnLock = false;

    private static volatile boolean isDtmfWithTone = true;

    private _CallApi() {
    }

    /**
     * Keeps a session so the SDK's notifications for its id find it.
     */
    public static void recordCallSession(CallSession callSession) {
        if (callSession != null) {
            SESSIONS.put(callSession.getSessionId(), callSession);
        }
    }

    public static void removeCallSession(long sessionId) {
        SESSIONS.remove(sessionId);
    }

    public static CallSession getCallSessionById(long sessionId) {
        return SESSIONS.get(sessionId);
    }

    public static List<CallSession> getCallSessionList() {
        return new ArrayList<>(SESSIONS.values());
    }

    /**
     * The session the engine has in the foreground, if it is one of the kept sessions.
     */
    public static CallSession getFgCallSession() {
        return SESSIONS.get(getFgCallId());
    }

    public static void setIsPlayTone(boolean playTone) {
        isPlayTone = playTone;
    }

    public static boolean isPlayTone() {
        return isPlayTone;
    }

    public static void setIsPlayIncomingRing(boolean playRing) {
        isPlayIncomingRing = playRing;
    }

    public static boolean isPlayIncomingRing() {
        return isPlayIncomingRing;
    }

    /**
     * Whether call logs go to the system call log instead of the SDK's own provider.
     */
    public static void setIsUseSysCallLog(boolean useSysCallLog) {
        isUseSysCallLog = useSysCallLog;
    }

    public static boolean getIsUseSysCallLog() {
        return isUseSysCallLog;
    }

    public static void setCallLogInsertSysDb(boolean insertSysDb) {
        isCallLogInsertSysDb = insertSysDb;
    }

    public static boolean isCallLogInsertSysDb() {
        return isCallLogInsertSysDb;
    }

    public static void setIsNeedAddCalllog(boolean isNeed) {
        isNeedAddCalllog = isNeed;
    }

    public static void setAppCtrlSpeakerFlag(boolean appCtrlSpeaker) {
        isAppCtrlSpeaker = appCtrlSpeaker;
    }

    public static void setSupWakeLock(boolean supWakeLock) {
        isSupWakeLock = supWakeLock;
    }

    public static void setWakeWithoutUnLock(boolean wakeWithoutUnLock) {
        isWakeWithoutUnLock = wakeWithoutUnLock;
    }

    /**
     * Whether ordinary phone calls are watched, so the SDK's calls yield to them.
     */
    public static void setCheckCSCallState(boolean check) {
        CSCallStateReceiver.setMonitorCSCallState(check);
    }

    /**
     * The keep-alive interval in seconds.
     */
    public static int setKeepAlive(long time) {
        SysApi.KeepAlive.setKeepAlive(time);
        return 0;
    }

    public static void setDtmfMode(boolean withTone) {
        isDtmfWithTone = withTone;
    }

    /**
     * Sends the tones of the string one by one, audible locally when the DTMF mode says so.
     */
    public static int sendDtmf(long sessionId, String dtmf) {
        int result = 0;
        for (int i = 0; i < dtmf.length(); i++) {
            result = SciCall.dtmf(sessionId, dtmf.charAt(i));
            if (result != 0) {
                return result;
            }
            if (isDtmfWithTone) {
                playDtmfTone(dtmf.charAt(i));
            }
        }
        return result;
    }

    private static native long getFgCallId();

    private static native int playDtmfTone(char tone);

    public static native int acceptAddingVideoX(long sessionId);

    public static native int acceptAudioCall(long sessionId);

    public static native int acceptVideoCallWithExtParas(long sessionId, Intent extPara);

    public static native int acceptVideoCallX(long sessionId);

    public static native int acceptVideoShare(long sessionId);

    public static native int acceptVideoShareReq(long sessionId);

    public static native ConfWindowParams addStrmLabel(long sessionId, Context context, char type);

    public static native int addVideoX(long sessionId);

    public static native int callAttendedTransfer(long sessionId, long dwTrsfCallId);

    public static native int callUnattendedTransfer(long sessionId, String sTrsfPeerIdCR);

    public static native int callUpdateDirect(long sessionId, int type);

    public static native int closeLocalVideo(long sessionId);

    public static native int closeLocalView();

    public static native int createAssistantVideoSurface(Surface surface);

    public static native SurfaceView createAssistantVideoView(Context context);

    public static native SurfaceView createLocalPreview(Context context);

    public static native int createLocalPreviewSurface(Surface surface);

    public static native int createLocalSurfaceHandle(Surface surface);

    public static native SurfaceView createLocalVideoRender(Context context);

    public static native int createLocalVideoSurface(Surface surface);

    public static native SurfaceView createLocalVideoView(Context context);

    public static native int createRemoteSurfaceHandle(Surface surface);

    public static native int createRemoteVideoSurface(Surface surface);

    public static native SurfaceView createRemoteVideoView(Context context);

    public static native int createVideoWindow(long sessionId, char videoType);

    public static native int deleteAssistantVideoSurface();

    public static native int deleteAssistantVideoView(SurfaceView surfaceView);

    public static native int deleteLocalPreviewSurface();

    public static native int deleteLocalSurfaceHandle();

    public static native int deleteLocalVideoRender(SurfaceView surface);

    public static native int deleteLocalVideoSurface(Surface surface);

    public static native int deleteLocalVideoView(SurfaceView surface);

    public static native int deleteRemoteSurfaceHandle();

    public static native int deleteRemoteVideoSurface(Surface surface);

    public static native int deleteRemoteVideoView(SurfaceView surface);

    public static native int deleteVideoWindow(long sessionId, char videoType);

    public static native int getCamera();

    public static native int getCameraCount();

    public static native int getCameraRotate();

    public static native int getCameraRotateById(int cameraId);

    public static native int getMaxVideoLevelFormCamera();

    public static native int getSpkVol();

    public static native int handleVolumeChanged();

    public static native int hideVideoWindow(long sessionId);

    public static native int increaseSpeedVideo(long sessionId);

    public static native int initiateApi(Context context);

    public static native CallSession initiateAudioCall(String strNumber);

    public static native CallSession initiateAudioCallForSpecAdjust(String strAreaCode, String strNumber, long lNumType);

    public static native CallSession initiateAudioCallWithExtParas(String strNumber, Intent extParas);

    public static native CallSession initiateSsopCall(int type, String number);

    public static native CallSession initiateVideoCallForSpecAdjust(String strAreaCode, String strNumber, long lNumType);

    public static native CallSession initiateVideoCallWithExtParas(String strNumber, Intent extParas);

    public static native CallSession initiateVideoCallX(String strNumber);

    public static native CallSession initiateVideoShare(String strNumber);

    public static native CallSession initiateVideoShareReq(String strNumber);

    public static native boolean isAbleToInitAudioCall();

    public static native boolean isAbleToInitVideoCall();

    public static native boolean isAudioRecordSourceLegal(int audioSource);

    public static native boolean isSuptH265HardEncode();

    public static native int openLocalVideo(long sessionId);

    public static native int openLocalView();

    public static native int prepareVideo(long sessionId);

    public static native int rejectAddingVideo(long sessionId);

    public static native int removeVideo(long sessionId);

    public static native int rmvStrmLabel(long sessionId, ConfWindowParams windowParam, char type);

    public static native int setCameraRotate(int iRotate);

    public static native int setCustomedCauseAndReason(long sessionId, long sipCause, String warningText, String reasonText, String warningNum, long q850Cause);

    public static native int setMicVol(int iLevel);

    public static native int setOpenGles(boolean isOpenGles);

    public static native int setRegion(int type, int left, int top, int width, int height, int layer);

    public static native int setScreenOrientation(int screenOrientation);

    public static native int setSpkVol(int iLevel);

    public static native int setStbInputDevice(int iCardId);

    public static native int setVisible(int type, boolean visible);

    public static native int showLocalVideo(long sessionId, boolean isShow);

    public static native int showVideoWindow(long sessionId);

    public static native int startDisplayStaticPicture(long sessionId, String localPicFileName, int videoType, int dataType);

    public static native int stopDisplayStaticPicture(long sessionId);

    public static native int switchCamera();

    public static native int switchCameraTo(int iCameraType);

    public static native int switchSpeaker();

    public static native int switchSpeakerTo(int headsetType);

    public static native int terminateCall(long sessionId);

    public static native CallSession callAudioConf(String id, String name, String subject, String conferencePwd);

    public static native CallSession callVideoConf(String id, String name, String subject, String conferencePwd);

    public static native CallSession callAudioInstantConf(String displayname, MeetingParams meetingParams);

    public static native CallSession callVideoInstantConf(String displayname, MeetingParams meetingParams);

    public static native CallSession quickJoinAudioConf(String displayname, String conferenceId, String conferencePwd, long buf);

    public static native CallSession quickJoinVideoConf(String displayname, String conferenceId, String conferencePwd, long buf);
}
