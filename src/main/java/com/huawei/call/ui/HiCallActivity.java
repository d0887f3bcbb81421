/*
 * Runs the screen for an incoming, outgoing or connected family call and reacts to the call-state
 * callbacks from CallContract. onCreate reads the launch intent into the peer fields and callType
 * (0 incoming, 1 calling out, 2 talking). It then shows either the answer/reject layout or the
 * talk layout and starts dialing or a microphone check on background tasks. onStep, onProgress,
 * onError and onCallStarted move the screen to talking, run a once-per-second timer, play back
 * tones and report a call record. Button taps go to the session held in callModule. The static
 * connected flag is shared by every instance and is read through isConnected.
 */
package com.huawei.call.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.call.caas.R;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.usp.UspLog;

import java.util.Locale;
import java.util.Timer;

import app.core.ActionRunnable;
import app.core.FamilyCallEngine;
import app.core.CallActivityRunnable;
import app.core.CallSessionManager;
import app.core.CallContract;
import app.core.CallInitiator;
import app.core.CallMigrateManager;
import app.core.CallResultCallback;
import app.core.CallServiceTask;
import app.core.CallSession;
import app.core.CallTarget;
import app.core.FamilyCallManager;
import app.core.FamilyCallService;
import app.core.HiCallActivityTask;
import app.core.HiCallManager;
import app.core.AppLogger;
import app.core.PermissionGuideDialogs;
import app.core.TaskExecutor;
import app.core.RandomStringUtil;
import app.core.ToastUtil;
import app.core.VoipCallHelper;

public class HiCallActivity extends Activity implements View.OnClickListener, CallContract.CallStateListener {
    /**
     * Also used as the log tag by MicPermissionCallback.
     */
    static final String TAG = HiCallActivity.class.getSimpleName();

    /**
     * connected state
     */
    private static boolean connected = false;

    /**
     * CallType: 0 incoming, 1 calling out, 2 talking
     */
    private int callType = 0;

    /**
     * peer phone number
     */
    private String peerPhoneNumber;

    /**
     * peer device comm id
     */
    private String peerDeviceCommId;

    /**
     * peer name
     */
    private String peerName;

    /**
     * startTime
     */
    private long callStartTime = 0L;

    /**
     * Timer
     */
    private Timer callTimer;

    /**
     * callTime
     */
    int callTime;

    /**
     * TextView
     */
    private TextView callDurationView;

    /**
     * handler
     */
    Handler handler = new Handler(Looper.myLooper());

    /**
     * RelativeLayout
     */
    private RelativeLayout callInLayout = null;

    /**
     * callTalk linearLayout
     */
    private LinearLayout talkLayout = null;

    /**
     * ImageView answerButton
     */
    private ImageView answerButton = null;

    /**
     * ImageView rejectButton
     */
    private ImageView rejectButton = null;

    /**
     * ImageView endButton
     */
    private ImageView endButton = null;

    /**
     * ImageView muteImage
     */
    private ImageView muteImage = null;

    /**
     * ImageView speakerImage
     */
    private ImageView speakerImage = null;

    /**
     * TextView outTipsView
     */
    private TextView outTipsView = null;

    /**
     * mute state
     */
    private boolean muted = false;

    /**
     * current module
     */
    HiCallManager callModule;

    /**
     * initialize state
     */
    private boolean initialized = false;

    /**
     * user hung state
     */
    private boolean userHungUp = false;

    /**
     * Wakes the screen when it is off, inflates the layout, validates the intent and then branches
     * on callType. If initData returns -1 the activity finishes before initialized is set, so
     * onDestroy skips the call-module teardown.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object serviceObj = getSystemService(POWER_SERVICE);
        if (serviceObj instanceof PowerManager) {
            PowerManager pManager = (PowerManager) serviceObj;
            final boolean isScreenOn = pManager.isInteractive();
            AppLogger.infoFormatted(TAG, "powerManager:isInteractive %{public}b", isScreenOn);
            if (!isScreenOn) {
                // On 8.1 and later the activity methods plus requestDismissKeyguard are used.
                // Older versions fall back to window flags, and 8.0 leaves out
                // FLAG_DISMISS_KEYGUARD, which is added only below 8.0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    setShowWhenLocked(true);
                    setTurnScreenOn(true);
                    Object keyguardService = getSystemService("keyguard");
                    if (keyguardService instanceof KeyguardManager) {
                        KeyguardManager keyguardManager = (KeyguardManager) keyguardService;
                        keyguardManager.requestDismissKeyguard(this, null);
                    }
                } else {
                    int keyguardFlags = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        keyguardFlags = (WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        keyguardFlags = (WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    }
                    Window window = getWindow();
                    if (window != null) {
                        window.addFlags(keyguardFlags);
                    }
                }
            }
        }
        setContentView(R.layout.family_call_ui);
        // The flag is static, so it is cleared here so that each new screen starts out
        // disconnected.
        connected = false;
        // The manager must exist before initData runs, because initData stores the incoming
        // session in callModule.session.
        callModule = new HiCallManager(this, getApplicationContext());

        final Intent intent = getIntent();
        final int result = initData(intent);
        // initData returns -1 for a null intent, for an incoming call with no matching session, or
        // for an empty peer comm id.
        if (result == -1) {
            finish();
            return;
        }
        String tipsFormat = getResources().getString(R.string.contact_info_text_format);
        String tips = String.format(Locale.ENGLISH, tipsFormat, peerName);
        TextView tv = (TextView) findViewById(R.id.contact_info);
        tv.setText(tips);
        callDurationView = (TextView) findViewById(R.id.call_duration);
        // Incoming calls show the answer/reject controls and run ActionRunnable on the executor;
        // outgoing and talking calls go straight to the talk layout.
        if (callType == 0) {
            callInLayout = (RelativeLayout) findViewById(R.id.call_in_layout);
            callInLayout.setVisibility(View.VISIBLE);
            answerButton = (ImageView) findViewById(R.id.call_answer);
            rejectButton = (ImageView) findViewById(R.id.call_reject);
            answerButton.setOnClickListener(this);
            rejectButton.setOnClickListener(this);
            TaskExecutor.execute(new ActionRunnable(callModule));
        } else {
            showTalkUi();
        }
        // Outgoing calls dial on a background task. Incoming calls are ended at once when
        // getRetryCount returns 1 or 2. Otherwise they run the microphone check with autoCheck
        // true, so a grant does not answer the call and a refusal ends it.
        if (callType == 1) {
            TaskExecutor.execute(new CallActivityRunnable(this));
        } else if (callType == 0) {
            int state = FamilyCallService.getRetryCount();
            if (state == 1 || state == 2) {
                callModule.endSession();
            } else {
                HiCallManager.startCall(HiCallActivity.this, new MicPermissionCallback(this, true));
            }
        } else {
            AppLogger.infoLog(TAG, new Object[]{"HiCall empty state"});
        }
        // The receiver registered here is removed from eventListeners in onDestroy.
        if (callModule.eventBus != null) {
            callModule.eventBus.addEventListener(callModule.eventReceiver);
        }
        // Set last, so that an early finish leaves onDestroy with nothing to tear down.
        initialized = true;
    }

    /**
     * Returns 0 when the call can be shown and -1 otherwise. A missing call_type extra defaults to
     * 0, so such an intent is treated as incoming and must carry a session_id that resolves to a
     * session; the default of -1 is passed to getCallSession when that extra is absent.
     */
    private int initData(Intent intent) {
        if (intent == null) {
            return -1;
        }
        Intent safeIntent = new SafeIntent(intent);
        callType = safeIntent.getIntExtra("call_type", 0);
        peerPhoneNumber = VoipCallHelper.toStringSafe(safeIntent.getStringExtra("peer_phone_number"));
        // Reported for every non-null intent, including ones that go on to return -1.
        HiCallManager.reportCallRing(callType);
        if (callType == 0) {
            // For incoming calls the peer comm id comes from the session, not from the intent, and
            // the session is handed to callModule.
            CallSession session = CallInitiator.getCallSession(safeIntent.getIntExtra("session_id", -1));
            if (session == null) {
                AppLogger.errorLog(TAG, "initData error, callSession is null");
                return -1;
            }
            peerDeviceCommId = session.peerCommId;
            callModule.session = session;
        } else {
            peerDeviceCommId = VoipCallHelper.toStringSafe(safeIntent.getStringExtra("peer_device_comm_id"));
        }
        peerName = VoipCallHelper.toStringSafe(safeIntent.getStringExtra("peer_name"));
        // This is the start time for incoming calls; onCallStarted overwrites it once an outgoing
        // dial succeeds.
        callStartTime = System.currentTimeMillis();
        // For example, an outgoing intent without peer_device_comm_id gives an empty id and
        // returns -1.
        if (!TextUtils.isEmpty(peerDeviceCommId)) {
            return 0;
        }
        return -1;
    }

    /**
     * The calling notification is hidden while the screen is visible; onStop and the back key show
     * it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        VoipCallHelper.cancelCallingNotification();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VoipCallHelper.showCallingNotification(getApplicationContext(), callType);
    }

    /**
     * The call-module cleanup runs only after a full onCreate, while the fields, timer, dialog
     * flag and HiCallService stop always run. On Android P and later this stops the service that
     * onStep starts on connect.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (initialized) {
            if (callModule.context != null) {
                TaskExecutor.execute(new CallServiceTask(callModule));
            }
            if (callModule.eventBus != null
                    && callModule.eventReceiver != null) {
                // The receiver is removed straight from the listener list that onCreate added it
                // to.
                callModule.eventBus.eventListeners.remove(callModule.eventReceiver);
            }
            HiCallManager.dispatchEvent();
            HiCallManager.stopBackTone();
            VoipCallHelper.cancelCallingNotification();
        }
        peerPhoneNumber = null;
        peerDeviceCommId = null;
        peerName = null;
        initialized = false;
        // Cancelling stops further CallTimerTask runs, which would otherwise keep posting ticks to
        // this destroyed activity.
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        PermissionGuideDialogs.resetShowing();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AppLogger.infoLog(TAG, new Object[]{"stopHiCallService()"});
            Intent intent = new Intent(this, HiCallService.class);
            stopService(intent);
        }
        connected = false;
    }

    /**
     * Dispatches on the id of the tapped view; a null view is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.call_answer) {
            AppLogger.infoLog(TAG, new Object[]{"onClick answerCall"});
            // autoCheck false means a granted microphone check accepts the session, and a refusal
            // ends it.
            HiCallManager.startCall(HiCallActivity.this, new MicPermissionCallback(this, false));
        } else if (id == R.id.call_reject) {
            AppLogger.infoLog(TAG, new Object[]{"onClick rejectCall"});
            callModule.endSession();
        } else if (id == R.id.call_end_view) {
            // userHungUp is set true means user actively hung up
            AppLogger.infoLog(TAG, new Object[]{"onClick endCall"});
            // onStep reads userHungUp, so a later disconnect with cause 2 finishes instead of
            // playing a back tone.
            userHungUp = true;
            if (callModule.session != null) {
                CallSession session = callModule.session;
                // Cause 2 with an empty reason marks a local hang-up before the session is
                // terminated; onProgress uses the same pattern for outgoing calls.
                session.disconnectCause = 2;
                session.reasonDescription = "";
                CallSessionManager.getInstance().terminate(session);
            }
            finish();
        } else if (id == R.id.call_mute_image) {
            AppLogger.infoLog(TAG, new Object[]{"onClick mute"});
            // invert mute state
            muted = !muted;
            // The new mute state is captured once and used both for the session and for the
            // listener.
            boolean isMuted = muted;
            if (callModule.session != null) {
                CallSession session = callModule.session;
                if (isMuted) {
                    // Only a session in state 9 with callMode 4 also sends its mute status through
                    // CallMigrateManager. setMute is applied to the session manager in every case.
                    if (session.state == 9 && session.callMode == 4) {
                        UspLog.i("CallMigrateManager", "muteStatusOn, callSession = ".concat(String.valueOf(session)));
                        if (session.state == 7) {
                            UspLog.w("CallMigrateManager", "muteMigrate callSession is disconnected.");
                        } else {
                            CallMigrateManager.sendMuteStatus(session, true);
                        }
                    }
                    CallSessionManager.getInstance().setMute(true);
                } else {
                    if (session.state == 9 && session.callMode == 4) {
                        UspLog.i("CallMigrateManager", "muteStatusOff, callSession = ".concat(String.valueOf(session)));
                        if (session.state == 7) {
                            UspLog.w("CallMigrateManager", "unMuteMigrate callSession is disconnected.");
                        } else {
                            CallMigrateManager.sendMuteStatus(session, false);
                        }
                    }
                    CallSessionManager.getInstance().setMute(false);
                }
                // Reports the new state to callModule.listener. This activity's own onVerified
                // swaps the mute icon.
                if (callModule.listener != null) {
                    callModule.listener.onVerified(isMuted);
                }
            }
        } else if (id == R.id.call_speaker_image) {
            AppLogger.infoLog(TAG, new Object[]{"onClick speaker"});
            // Reads the current speakerphone state, sets the opposite and reports it. For example,
            // off becomes on and onFinished(true) is called, which in this activity shows
            // ic_call_speaker_on.
            if (callModule.context != null) {
                AudioManager audioManager = callModule.getAudioManager();
                if (audioManager != null && callModule.listener != null) {
                    boolean speakerOn = audioManager.isSpeakerphoneOn();
                    audioManager.setSpeakerphoneOn(!speakerOn);
                    callModule.listener.onFinished(!speakerOn);
                }
            }
        } else {
            AppLogger.infoLog(TAG, new Object[]{"onClick other operation"});
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys call dispatchEvent only while not muted, and they still fall through to the
        // default volume handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (!muted) {
                HiCallManager.dispatchEvent();
            }
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // disable backKey when HiCallActivity alive
            final Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home, null);
            // showCallingNotification
            VoipCallHelper.showCallingNotification(getApplicationContext(), callType);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * muteImage stays null until showTalkUi has run, so the icon is only updated once the talk
     * layout exists.
     */
    @Override
    public final void onVerified(boolean muted) {
        if (muteImage == null) {
            return;
        }
        if (muted) {
            muteImage.setImageResource(R.drawable.ic_call_mute);
        } else {
            muteImage.setImageResource(R.drawable.ic_call_not_mute);
        }
    }

    /**
     * muteImage and speakerImage are assigned together in showTalkUi, so the muteImage check also
     * covers speakerImage.
     */
    @Override
    public final void onFinished(boolean speaker) {
        if (muteImage == null) {
            return;
        }
        if (speaker) {
            speakerImage.setImageResource(R.drawable.ic_call_speaker_on);
        } else {
            speakerImage.setImageResource(R.drawable.ic_call_not_speaker_on);
        }
    }

    /**
     * The start time is reset to the moment the dial succeeded, and reportCallRecord later uses
     * it.
     */
    @Override
    public final void onCallStarted() {
        callStartTime = System.currentTimeMillis();
    }

    /**
     * mapCallStatusToCode returns -1 for causes that are ignored. For any other cause, the record
     * is reported and a back tone is started with a CallResultCallback whose second argument is
     * false.
     */
    @Override
    public final void onError(int cause) {
        final int toneType = FamilyCallEngine.mapCallStatusToCode(cause);
        AppLogger.infoFormatted(TAG, "onDialCallFailure toneType:%{public}d cause:%{public}d",
                toneType, cause);
        if (toneType == -1) {
            // do nothing
            return;
        }
        reportCallRecord(cause);
        callModule.startBackTone(false, cause, new CallResultCallback(this, false));
    }

    /**
     * Event 0 shows a bad-network toast. Events 1 and 2 end the call in a way that depends on
     * callType, and a talking call (callType 2) only logs.
     */
    @Override
    public final void onProgress(int event) {
        AppLogger.infoFormatted(TAG, "onProcessCallEvent eventType %{public}d", event);
        if (event == 0) {
            // bad network show prompting tip
            ToastUtil.showShort(HiCallActivity.this, getString(R.string.terminate_call_bad_net));
            return;
        } else if (event == 1 || event == 2) {
            // terminate call
            if (callType == 1) {
                // An outgoing call is terminated with cause 2, as in the end-button path, while an
                // incoming call goes through endSession.
                if (callModule.session != null) {
                    CallSession session = callModule.session;
                    session.disconnectCause = 2;
                    session.reasonDescription = "";
                    CallSessionManager.getInstance().terminate(session);
                }
            } else if (callType == 0) {
                callModule.endSession();
            } else {
                AppLogger.infoLog(TAG, new Object[]{"onProcessCallEvent phone state do nothing"});
            }
            return;
        }
        AppLogger.infoFormatted(TAG, "onProcessCallEvent other type:%{public}d", event);
    }

    /**
     * Handles three states: 7 (disconnected), 5 (connected) and 1 (call started); any other state
     * only logs.
     */
    @Override
    public final void onStep(int state) {
        AppLogger.infoFormatted(TAG, "onProcessCallState status %{public}d", state);
        if (state == 7) {
            connected = false;
            // call disconnected
            CallSession session = callModule.session;
            if (session == null) {
                return;
            }
            // The record is reported with the session's cause before the timer is cancelled, so a
            // talking call's record still carries the final callTime.
            int cause = session.disconnectCause;
            AppLogger.infoFormatted(TAG, "processCallStateDisconnect cause %{public}d", cause);
            reportCallRecord(cause);
            if (callTimer != null) {
                callTimer.cancel();
                callTimer = null;
            }
            HiCallManager.dispatchEvent();
            HiCallManager.stopBackTone();
            // A back tone plays only for outgoing calls with one of the listed causes. For
            // example, callType 1 with cause 6 gives isCallMigrateBusy true, so the tone starts.
            // Cause 2 after the user tapped end makes needNotSys false, so the screen finishes.
            // Any cause on a call of type 0 or 2 finishes.
            boolean isCallMigrateBusy = cause == 5
                    || cause == 10
                    || cause == 6
                    || cause == 16;
            boolean needNotSys = isCallMigrateBusy
                    || cause == 13
                    || (cause == 2 && !userHungUp)
                    || cause == 7;
            boolean startBackgroundTone = needNotSys && callType == 1;
            if (startBackgroundTone) {
                callModule.startBackTone(false, cause, new CallResultCallback(this, false));
            } else {
                finish();
            }
        } else if (state == 5) {
            // On P and later HiCallService is started here and stopped in onDestroy.
            connected = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                AppLogger.infoLog(TAG, new Object[]{"startHiCallService()"});
                Intent intent = new Intent(this, HiCallService.class);
                startService(intent);
            }

            // callType must become 2 before showTalkUi runs, so that the duration view replaces
            // the dialing tip. This also makes reportCallRecord use the talking branch.
            callType = 2;
            showTalkUi();
            // start timer
            if (callTimer != null) {
                callTimer.cancel();
            }
            callTimer = new Timer();
            callTime = 0;
            callTimer.schedule(new CallTimerTask(this), 1000L, 1000L);
            HiCallManager.dispatchEvent();
            // stop backTone
            HiCallManager.stopBackTone();
        } else if (state == 1) {
            connected = false;
            // call start
            callModule.startBackTone(true, 0, new CallResultCallback(this, true));
        }
    }

    /**
     * Looks the talk views up on every call. It is reached from onCreate for calls that are not
     * incoming and from onStep on connect. While callType is 1 the dialing tip stays visible, and
     * the incoming controls are hidden only if they were created.
     */
    private void showTalkUi() {
        talkLayout = (LinearLayout) findViewById(R.id.call_talk_layout);
        talkLayout.setVisibility(View.VISIBLE);
        endButton = (ImageView) findViewById(R.id.call_end_view);
        endButton.setOnClickListener(this);
        muteImage = (ImageView) findViewById(R.id.call_mute_image);
        muteImage.setOnClickListener(this);
        speakerImage = (ImageView) findViewById(R.id.call_speaker_image);
        speakerImage.setOnClickListener(this);
        outTipsView = findViewById(R.id.call_out_tips);
        if (callType == 2) {
            outTipsView.setVisibility(View.GONE);
            callDurationView.setVisibility(View.VISIBLE);
        }
        if (callInLayout != null) {
            callInLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Because callType holds exactly one value, exactly one branch fills the bundle, and a
     * callType outside 0 to 2 sends it empty. Identifiers are passed through encryptDynamic. The
     * bundle is posted to FamilyCallManager as message 5 after 1000 ms.
     */
    private void reportCallRecord(int cause) {
        Bundle callRecordData = new Bundle();
        if (callType == 0) {
            callRecordData.putString("peer_phone_number",
                    VoipCallHelper.encryptDynamic(peerPhoneNumber));
            callRecordData.putLong("call_start_time", callStartTime);
            callRecordData.putInt("call_type", callType);
        }
        if (callType == 2) {
            callRecordData.putString("peer_phone_number",
                    VoipCallHelper.encryptDynamic(peerPhoneNumber));
            callRecordData.putString("peer_device_comm_id",
                    VoipCallHelper.encryptDynamic(peerDeviceCommId));
            callRecordData.putLong("call_start_time", callStartTime);
            callRecordData.putInt("call_time", callTime);
            // A talking call records 0 as its end status, while an outgoing call maps the
            // disconnect cause through mapCallTypeToCode.
            callRecordData.putInt("call_over_status", 0);
            callRecordData.putInt("call_type", callType);
        }
        if (callType == 1) {
            callRecordData.putString("peer_device_comm_id",
                    VoipCallHelper.encryptDynamic(peerDeviceCommId));
            callRecordData.putLong("call_start_time", callStartTime);
            callRecordData.putInt("call_over_status", FamilyCallEngine.mapCallTypeToCode(cause));
        }
        FamilyCallManager.getInstance(getApplicationContext())
                .sendDelayedMessage(5, null,
                        callRecordData, 1000L);
    }

    /**
     * startCall execute
     *
     * @param activity activity
     */
    public static void startCall(HiCallActivity activity) {
        // Dials the peer stored in the activity. It needs both eventBus and listener; without them
        // it only logs. Every outcome is reported through listener: onError(1) when no session was
        // created, onError(cause) when the session already has a disconnect cause, and
        // onCallStarted otherwise.
        HiCallManager manager = activity.callModule;
        String phoneNumber = activity.peerPhoneNumber;
        String deviceCommId = activity.peerDeviceCommId;
        if (manager.eventBus != null && manager.listener != null) {
            Intent intent = new Intent();
            FamilyCallService eventBus = manager.eventBus;
            FamilyCallEngine caasEngine = eventBus.familyCallService;
            CallSession session = null;
            if (caasEngine != null) {
                // An empty comm id, a missing engine or a missing voipManager leaves session null,
                // which leads to onError(1).
                if (TextUtils.isEmpty(deviceCommId)) {
                    AppLogger.errorLog(FamilyCallService.TAG, "callPeer param invalid");
                } else if (eventBus.familyCallService.voipManager == null) {
                    AppLogger.errorLog(FamilyCallEngine.TAG, "callPeer error");
                } else {
                    Intent safeIntent = new SafeIntent(intent);
                    // The account token from FamilyCallManager is added when the intent has none.
                    if (safeIntent.getStringExtra("hw_account_token") == null) {
                        safeIntent.putExtra("hw_account_token", FamilyCallManager.getAccessToken());
                    }
                    CallTarget target = new CallTarget();
                    if (!TextUtils.isEmpty(deviceCommId)) {
                        target.deviceComId = deviceCommId;
                        target.callType = CallTarget.CallType.SPECIFIED_DEVICE.code;
                        // phoneNumber is the normalized phone number when it passes isChinaMobile,
                        // else the comm id.
                        if (VoipCallHelper.isChinaMobile(phoneNumber)) {
                            target.phoneNumber = VoipCallHelper.normalizeChinaMobile(phoneNumber);
                        } else {
                            target.phoneNumber = deviceCommId;
                        }
                    } else {
                        target.callType = CallTarget.CallType.HICALL_DEVICE.code;
                        target.phoneNumber = VoipCallHelper.normalizeChinaMobile(phoneNumber);
                    }
                    AppLogger.infoFormatted(FamilyCallEngine.TAG, "callPeer callerNumber:%{public}s deviceComId:%{public}s",
                            VoipCallHelper.maskPhoneNumber(target.phoneNumber), VoipCallHelper.maskPhoneNumber(target.deviceComId));
                    // Each dial attempt gets a fresh random call id.
                    target.callId = RandomStringUtil.generate();
                    session = CallInitiator.initiateCall(target, safeIntent);
                }
            }
            manager.session = session;
            if (manager.session == null) {
                AppLogger.errorLog(HiCallManager.logTag, "startCall fail, Session is null");
                manager.listener.onError(1);
                return;
            }
            int cause = manager.session.disconnectCause;
            // A positive disconnectCause means the session failed as soon as it was created, so
            // onCallStarted is skipped.
            if (cause > 0) {
                manager.listener.onError(cause);
                return;
            }
            manager.listener.onCallStarted();
            return;
        }
        AppLogger.errorLog(HiCallManager.logTag, "get familyCallModule fail");
    }

    /**
     * checkMicAndAnswer execute
     *
     * @param activity activity
     */
    public static void checkMicAndAnswer(HiCallActivity activity) {
        // The same retry-count check as onCreate runs after the answer task is queued, and ends
        // the session when the count is 1 or 2.
        TaskExecutor.execute(new HiCallActivityTask(activity));
        int state = FamilyCallService.getRetryCount();
        if (state == 1 || state == 2) {
            activity.callModule.endSession();
        }
    }

    /**
     * finishUnlessAuto execute
     *
     * @param activity activity
     */
    public static void finishUnlessAuto(HiCallActivity activity, boolean isAutoCheck) {
        // The activity is finished only for a check the user started, never for the automatic
        // check from onCreate.
        if (!isAutoCheck) {
            activity.finish();
        }
    }

    /**
     * getCallTime
     *
     * @param activity activity
     */
    public static int getCallTime(HiCallActivity activity) {
        // Returns the number of timer ticks since connect, which is in whole seconds.
        return activity.callTime;
    }

    /**
     * getCallDurationView
     *
     * @param activity activity
     */
    public static TextView getCallDurationView(HiCallActivity activity) {
        return activity.callDurationView;
    }

    /**
     * isConnected
     *
     */
    public static boolean isConnected() {
        // The flag is static, so it reflects the last value set by any instance: true after state
        // 5, false after onCreate, onDestroy, state 7 or state 1.
        return connected;
    }
}
