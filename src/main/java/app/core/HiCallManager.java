/*
 * Tracks one call session for a state listener and drives the call's tones and audio routing. The
 * constructor takes the event service from the FamilyCallManager singleton when one exists.
 * EventReceiver sorts incoming bundles by event type and forwards progress and step changes to the
 * listener. Step changes are forwarded only when they belong to the current session. Static
 * helpers report ring analytics, request the record-audio permission and start or stop tones kept
 * on the ToneManager singleton. getAudioManager fetches the system AudioManager once, and
 * resetAudioMode uses it to restore normal routing.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HiCallManager {
    public static final String logTag = HiCallManager.class.getSimpleName();
    /**
     * Static, so one lock guards the lazy AudioManager lookup for every instance of this class.
     */
    private static final Object audioLock = new Object();
    /**
     * Current session; processCallSate drops events for any other session id, and endSession
     * closes this one.
     */
    public CallSession session = null;
    public CallContract.CallStateListener listener = null;
    public FamilyCallService eventBus = null;
    public EventReceiver eventReceiver = new EventReceiver();
    /**
     * Volatile so the unlocked first read in getAudioManager sees a reference assigned under the
     * lock by another thread.
     */
    private volatile AudioManager audioManager = null;
    public Context context = null;

    public HiCallManager(@NonNull CallContract.CallStateListener stateListener, @NonNull Context context) {
        this.listener = stateListener;
        this.context = context;
        // eventBus stays null when no FamilyCallManager instance is available, so users must
        // check it.
        FamilyCallManager callManager = FamilyCallManager.getInstance(this.context);
        if (callManager != null) {
            this.eventBus = callManager.familyCallService;
        }
    }

    public final void endSession() {
        // Reads the field once so the null check and all three writes act on the same object.
        CallSession callSession = this.session;
        if (callSession != null) {
            callSession.status = 7;
            callSession.endTime = CallSession.now();
            CallSession.registry.save(callSession);
        }
    }

    /**
     * The private constructor means only the outer class's field initializer creates it, and being
     * an inner class it reads the outer listener and session when each event arrives.
     */
    public class EventReceiver implements FamilyCallService.FamilyCallEventListener {
        private EventReceiver() {
        }

        @Override
        public void onEventReceive(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            // Bundle.getInt returns 0 for an absent key, so a bundle without event_type falls
            // through to the final return and is ignored.
            int eventType = bundle.getInt("event_type");
            int newStatus = bundle.getInt("new_status");
            // Type 3 goes to processCallSate, type 2 becomes listener.onProgress(new_status), type
            // 1 is only logged, and any other type is dropped; for example type 2 with new_status
            // 5 calls onProgress(5).
            if (eventType != 3) {
                if (eventType != 2) {
                    if (eventType == 1) {
                        AppLogger.infoFormatted(HiCallManager.logTag, "receive hicall login state changed: %{public}d", Integer.valueOf(newStatus));
                        return;
                    }
                    return;
                } else if (HiCallManager.this.listener == null) {
                    return;
                } else {
                    HiCallManager.this.listener.onProgress(newStatus);
                    return;
                }
            }
            processCallSate(bundle);
        }

        public void processCallSate(Bundle bundle) {
            if (bundle == null) {
                AppLogger.warnLog(HiCallManager.logTag, "bundle is null");
                return;
            }
            int sessionId = bundle.getInt("session_id");
            // A missing session_id reads as 0; the event reaches onStep only if a current session
            // exists, the lookup finds one, and their ids are equal.
            CallSession callSession = CallInitiator.getCallSession(sessionId);
            if (HiCallManager.this.session != null && callSession != null && HiCallManager.this.session.id == callSession.id) {
                int newStatus = bundle.getInt("new_status");
                int oldStatus = bundle.getInt("old_status");
                AppLogger.infoFormatted(HiCallManager.logTag, "processCallSate newStatus = %{public}d oldStatus = %{public}d", Integer.valueOf(newStatus), Integer.valueOf(oldStatus));
                if (HiCallManager.this.listener != null) {
                    HiCallManager.this.listener.onStep(newStatus);
                }
            }
        }
    }

    public static void dispatchEvent() {
        TaskExecutor.execute(CleanupTask.INSTANCE);
    }

    /**
     * A null or empty uid is replaced by an empty string before masking, and direction is sent as
     * text, so 1 becomes "1"; a JSONException is logged and nothing is reported.
     */
    public static void reportCallRing(int direction) {
        String uid = UidManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("BI_key_user_id", CommonUtil.maskUserId(uid));
            json.put("BI_key_call_direction", String.valueOf(direction));
            HiAnalyticsHelper.getInstance().reportEventForObject(json, "BIReportTypeHiCallRing");
        } catch (JSONException unused) {
            AppLogger.errorLog(logTag, "report hi call bi data error");
        }
    }

    public static void startCall(Activity activity, Lifecycle callback) {
        // Only asks for the record-audio permission; the callback is passed on to VoipCallHelper
        // unchanged.
        VoipCallHelper.requestRecordAudioPermission(activity, callback);
    }

    public final void startBackTone(boolean isCallStart, int callStatus, ToneManager.ToneListener toneListener) {
        ToneManager toneManager = ToneManager.getInstance();
        // With no context nothing is created, and any tone already playing keeps playing.
        if (this.context == null) {
            return;
        }
        // Stops and drops the previous back tone first, so the singleton holds at most one.
        if (toneManager.backTone != null) {
            toneManager.backTone.stopTone();
            toneManager.backTone = null;
        }
        toneManager.backTone = toneManager.createTone(isCallStart);
        // Code 0 is used when isCallStart is true. Otherwise the code is derived from callStatus.
        int toneCode = 0;
        if (!isCallStart) {
            toneCode = FamilyCallEngine.mapCallStatusToCode(callStatus);
        }
        try {
            // If starting fails, backTone still holds the new tone, so stopBackTone can later stop
            // it, and the listener gets onError.
            toneManager.backTone.startRawToneWithListener(this.context, toneCode, new ToneCallbackWrapper(toneListener));
        } catch (IOException unused) {
            AppLogger.errorLog(ToneManager.logTag, "startBackTone error");
            toneListener.onError();
        }
    }

    public static void stopBackTone() {
        ToneManager toneManager = ToneManager.getInstance();
        // Does nothing when no back tone is held.
        if (toneManager.backTone != null) {
            toneManager.backTone.stopTone();
            toneManager.backTone = null;
        }
    }

    public final AudioManager getAudioManager() {
        if (this.audioManager != null) {
            return this.audioManager;
        }
        synchronized (audioLock) {
            // Second check under the lock so two threads racing past the first check make one
            // lookup; if the service is not an AudioManager the field stays null and later calls
            // try again.
            if (this.audioManager == null) {
                Object systemService = this.context.getSystemService("audio");
                if (systemService instanceof AudioManager) {
                    this.audioManager = (AudioManager) systemService;
                }
            }
        }
        return this.audioManager;
    }

    void startRingTone() {
        ToneManager.getInstance();
        ToneManager.playRingTone(this.context);
    }

    static void stopRingTone() {
        ToneManager toneManager = ToneManager.getInstance();
        // Releases the ring tone and clears the field so a later call does nothing.
        if (toneManager.ringTone != null) {
            toneManager.ringTone.release();
            toneManager.ringTone = null;
        }
    }

    // Put the audio route back to normal mode with the speaker off
    void resetAudioMode() {
        AudioManager manager = getAudioManager();
        if (manager != null) {
            // Mode 0 is AudioManager.MODE_NORMAL; each setting changes only when it differs from
            // the current one.
            if (manager.getMode() != 0) {
                manager.setMode(0);
            }
            if (manager.isSpeakerphoneOn()) {
                manager.setSpeakerphoneOn(false);
            }
        }
    }
}
