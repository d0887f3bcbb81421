/*
 * Drives the screen shown while an outgoing audio call is placed. onCreate checks the network and
 * login, reads the callee and local identity from the launching intent (the phone numbers go
 * through the dynamic codec) and sets up audio. Once the record-audio permission callback runs,
 * initCall starts the call, after a phone book lookup if no callee number came in. Three local
 * broadcast receivers then drive the rest: call status updates record the connect time, hand off
 * to CallTalkingActivity, or end through reportCallOver; a ringing or off-hook phone state
 * terminates the session; login changes go to LoginStatusChangedReceiver.
 */
package com.huawei.call.caas;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.caas.connectionservice.TonePlayer;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.common.util.ToastUtil;
import com.huawei.hilink.database.table.PhoneBook;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.login.LoginApi;

import java.io.Serializable;
import java.util.Locale;

import app.core.CallUtil;
import app.core.DynamicCodec;
import app.core.ConfigException;
import app.core.CodecManager;
import app.core.Base64Util2;
import com.huawei.hilink.common.log.LogUtil;
import app.core.Lifecycle;
import app.core.ConnectivityUtils;
import app.core.VoipCallHelper;
import com.huawei.hilink.database.service.DbPhoneBook;

/**
 * CallOutGoingActivity
 * outgoing call perform behavior
 *
 */
public class CallOutGoingActivity extends Activity {
    private static final String TAG = "CallOutGoingActivity";

    /**
     * Action of the local broadcast built by createCallOverIntent, sent when initCall fails and
     * from reportCallOver.
     */
    private static final String CALLOVER_ACTION = "com.huawei.call.callover";

    /**
     * These four extra keys are read from the launching intent and written again into the
     * talking-screen and call-over intents.
     */
    private static final String LOCAL_CALL_NUMBER = "localCallNumber";

    private static final String LOCAL_ACCOUNT_ID = "localAccountId";

    private static final String CALLEE_NUMBER = "callee_number";

    private static final String CALLEE_ACCOUNT_ID = "callee_accountId";

    private static final String ACTION_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";

    /**
     * reportCallOver compares the Q850 cause with this; a match yields status 6.
     */
    private static final long REJECT_Q850CAUSE = 17;

    /**
     * reportCallOver compares the Q850 cause with this; a match yields status 5.
     */
    private static final long USEINDICATED_NOTIN_WHITELIST_Q850CAUSE = 125;

    /**
     * Compared with the session's own SIP status code when the call ends; a match plays a tone
     * before reporting and also yields status 5.
     */
    private static final long UNAVAILABLE_SIPCODE = 408;

    /**
     * Delay in milliseconds before CloseActivityRunnable runs when no callee number can be found.
     */
    private static final long WAIT_FINISH_RUNNABLE_DELAY_TIME = 1000;

    /**
     * Delay in milliseconds before CloseActivityRunnable runs after initCall reports a nonzero
     * error code.
     */
    private static final long WAIT_FINISH_ERROR_MILLIS = 3000;

    private static final String CALL_OVER_STATUS = "call_over_status";

    private static final String CALL_OVER_START_TIME = "call_over_start_time";

    private static final String CALL_OVER_TIME = "call_over_time";

    /**
     * Extra key under which status broadcasts carry the CallSession they refer to.
     */
    private static final String STATUS_CALLOVER = "call_session";

    /**
     * Extra key under which initCall hands the local account id to CallApi.
     */
    private static final String EXTEND_APP_INFO = "com.huawei.rcs.call.general_app_info";

    /**
     * Mode set when the speaker is off; onCreate applies it only if no Bluetooth headset is
     * connected.
     */
    private static final int AUDIO_MODE = AudioManager.MODE_IN_COMMUNICATION;

    /**
     * Local broadcast action that phoneStateReceiver listens for.
     */
    private static final String ACTION_PHONE_STATE_CHANGED = "phone_state_action";

    /**
     * Stays null until initCall returns a session; both receivers and onClickCancel test it before
     * use.
     */
    private CallSession callSession = null;

    // time the call was initiated
    private long callStartTime = 0;

    // time the call got connected
    private long callConnectTime = 0;

    // callee number
    String calleeNumber = "";

    // outgoing account
    String calleeAccountId;

    // outgoing device
    String peerDeviceId = "";

    // local  number
    private String localCallNumber;

    // local account
    private String localAccountId;

    private ImageView speakerImage;

    /**
     * Created only when a call ends with UNAVAILABLE_SIPCODE; tonePlaying is never reset, so
     * onDestroy stops the tone whenever one was started.
     */
    private TonePlayer tonePlayer = null;

    private boolean tonePlaying = false;

    private LoginStatusChangedReceiver loginStatusReceiver = null;

    /**
     * Fetched lazily in onCreate and again in onClickSpeaker if it is still null.
     */
    private AudioManager audioManager = null;

    /**
     * Terminates the current session when another phone call rings or is off hook; a missing state
     * extra defaults to 0, which equals CALL_STATE_IDLE and is ignored.
     */
    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            // get phone state
            int state = safeIntent.getIntExtra("phone_state_code", 0);
            LogUtil.info(TAG, "mPhoneStateReceiver:state = ", state);
            if ((state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK)
                && callSession != null) {
                // terminate outgoing
                callSession.terminate();
                ToastUtil.showShortToast(getApplicationContext(),
                        getString(R.string.phone_busy));
            }
        }
    };

    /**
     * Reacts to call status broadcasts for this activity's session and decides whether to stay,
     * move to the talking screen or end.
     */
    private BroadcastReceiver callStatusReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            Serializable session = safeIntent.getSerializableExtra(STATUS_CALLOVER);
            // Broadcasts that carry no CallSession are dropped.
            if (!(session instanceof CallSession)) {
                return;
            }
            CallSession callOverSession = (CallSession)session;
            // Broadcasts for another session are ignored; while callSession is still null, any
            // session is accepted.
            if (callSession != null && !callSession.equals(callOverSession)) {
                return;
            }
            int newStatus = safeIntent.getIntExtra("new_status", 0);
            int oldStatus = safeIntent.getIntExtra("old_status", 0);
            long sipCause = safeIntent.getLongExtra("sip_cause", 0);
            long statusCode = safeIntent.getLongExtra("sip_status_code", 0);
            long q850Cause = safeIntent.getLongExtra("Q850_cause", 0);
            String reasonText = safeIntent.getStringExtra("sip_reason_text");
            LogUtil.info(TAG, "call status change reason newStatus = ",
                newStatus, " oldStatus=", oldStatus, " sipCause = ", sipCause,
                " statusCode = ", statusCode, " reasonText = ", reasonText, " Q850Cause = ", q850Cause);
            switch (newStatus) {
                // call ended
                case 0:
                    // The status code from the extras is replaced by the one the session itself
                    // holds, and this value decides the tone branch.
                    statusCode = callOverSession.getSipStatusCode();
                    if (statusCode == UNAVAILABLE_SIPCODE) {
                        // play a tone before reporting the call over
                        tonePlayer = new TonePlayer();
                        tonePlaying = true;
                        tonePlayer.startTone(CallOutGoingActivity.this,
                            new ToneCompletionCallback(CallOutGoingActivity.this, q850Cause, statusCode));
                    } else {
                        reportCallOver(CallOutGoingActivity.this, q850Cause, statusCode);
                    }
                    break;
                // record the connect time once
                case 3:
                    // Only the first status 3 sets the time; if it never arrives, callConnectTime
                    // stays 0 and reportCallOver reports a duration of 0.
                    if (callConnectTime == 0) {
                        callConnectTime = System.currentTimeMillis();
                    }
                    break;
                // switch to the talking screen
                case 4:
                    LogUtil.info(TAG, "toCallTalkingActivity ");
                    Intent callTalkingIntent = new Intent();
                    callTalkingIntent.setClass(CallOutGoingActivity.this, CallTalkingActivity.class);
                    try {
                        // If the codec throws ConfigException, the intent goes out without the
                        // numbers but still carries the account ids and start time.
                        CodecManager manager = CodecManager.getInstance();
                        DynamicCodec codec = manager.getDynamicCodec();
                        callTalkingIntent.putExtra(CALLEE_NUMBER, codec.encrypt(Base64Util2.stringToBytes(calleeNumber)));
                        callTalkingIntent.putExtra(LOCAL_CALL_NUMBER,
                                codec.encrypt(Base64Util2.stringToBytes(localCallNumber)));
                    } catch (ConfigException exception) {
                        LogUtil.error(TAG, "dynamic codec encrypt failed");
                    }
                    callTalkingIntent.putExtra(CALLEE_ACCOUNT_ID, calleeAccountId);
                    callTalkingIntent.putExtra(LOCAL_ACCOUNT_ID, localAccountId);
                    callTalkingIntent.putExtra("start_time", CallUtil.formatTime(callStartTime));
                    startActivity(callTalkingIntent);
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                    // The plaintext numbers are cleared before finishing, as onDestroy also does.
                    calleeNumber = null;
                    localCallNumber = null;
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_outgoing);

        // Outgoing calls must be in network and logon state to be successful
        int connectedType = ConnectivityUtils.getConnectedType();
        // The whole check sits in a try block so that an UnsatisfiedLinkError from these calls
        // ends the activity instead of crashing it.
        try {

            LogUtil.info(TAG, "CallOutGoingActivity status = ", LoginApi.getStatus(),
                "  connectedType = ", connectedType);
            if (connectedType == -1) {
                Toast.makeText(this, getString(R.string.error_msg_net), Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                LogUtil.debug(TAG, "Current connectedType=", connectedType);
                // Any login status other than 1 shows the not-logged-in toast and finishes.
                if (LoginApi.getStatus() != 1) {
                    // toast
                    Toast.makeText(this, getString(R.string.error_none_login), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                LogUtil.info(TAG, "not find connectedType or status");
            }
        } catch (UnsatisfiedLinkError error) {
            LogUtil.error(TAG, "call out error");
            finish();
            return;
        }

        SafeIntent safeIntent;
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.warn(TAG, "get the invalid intent");
            finish();
        } else {
            safeIntent = new SafeIntent(intent);

            // try to decrypt the numbers passed in
            try {
                CodecManager manager = CodecManager.getInstance();
                DynamicCodec codec = manager.getDynamicCodec();
                // If decryption throws, calleeNumber keeps its initial "" and localCallNumber
                // stays null, so the check below rejects the launch.
                calleeNumber = Base64Util2.bytesToString(codec.decrypt(safeIntent.getStringExtra(CALLEE_NUMBER)));
                localCallNumber = Base64Util2.bytesToString(codec.decrypt(safeIntent.getStringExtra(LOCAL_CALL_NUMBER)));
            } catch (ConfigException exception) {
                LogUtil.error(TAG, "dynamic codec decrypt failed");
            }
            calleeAccountId = safeIntent.getStringExtra(CALLEE_ACCOUNT_ID);

            localAccountId = safeIntent.getStringExtra(LOCAL_ACCOUNT_ID);
        }
        // An empty calleeNumber is allowed here because onStart can fill it from the phone book;
        // the account ids and local number are required.
        if (TextUtils.isEmpty(calleeAccountId)
            || TextUtils.isEmpty(localAccountId) || TextUtils.isEmpty(localCallNumber)) {
            LogUtil.warn(TAG, "param is invalid");
            finish();
            return;
        }

        // set speaker disable when audioManager is not null
        if (audioManager == null) {
            Object audioService = getSystemService(Context.AUDIO_SERVICE);
            if (audioService instanceof AudioManager) {
                audioManager = (AudioManager)audioService;
            }
        }

        if (audioManager != null) {
            // The mode is left unchanged when a Bluetooth headset is connected, but the
            // speakerphone is switched off in both cases.
            if (!isBluetoothHeadsetConnected()) {
                LogUtil.info(TAG, "no bluetooth handset is connected");
                audioManager.setMode(AUDIO_MODE);
            }
            audioManager.setSpeakerphoneOn(false);
        }

        TextView contactNumberView = (TextView)findViewById(R.id.call_txt_contact_num_outgoing);
        speakerImage = (ImageView)findViewById(R.id.call_btn_speaker_talking);
        // The contact name is looked up by calleeAccountId and inserted into the localized format
        // string.
        String displayName = CallUtil.getContactName(this, calleeAccountId);
        String msg = getResources().getString(R.string.contact_info_text_format);
        contactNumberView.setText(String.format(Locale.ENGLISH, msg, displayName));
        boolean isOpen = audioManager.isSpeakerphoneOn();
        speakerImage.setImageResource(
            isOpen ? R.drawable.ic_call_not_speaker_on : R.drawable.ic_call_yangsheng);
        // permission check
        VoipCallHelper.requestRecordAudioPermission(this, new Lifecycle() {
                @Override
                public void onStart() {

                    // permission is granted ,then start init call
                    Object telephonyService = getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    // If the telephony service is not a TelephonyManager, the state stays idle and
                    // the call proceeds.
                    int state = TelephonyManager.CALL_STATE_IDLE;
                    if (telephonyService instanceof TelephonyManager) {
                        state = ((TelephonyManager)telephonyService).getCallState();
                        LogUtil.info(TAG, "getCurrentPhoneState:state = ", state);
                    }
                    // Calls are not placed while another phone call rings or is active.
                    if (state == TelephonyManager.CALL_STATE_RINGING || state
                        == TelephonyManager.CALL_STATE_OFFHOOK) {
                        ToastUtil.showShortToast(getApplicationContext(),
                                getString(R.string.phone_busy));
                        finish();
                        return;
                    }
                    if (!TextUtils.isEmpty(calleeNumber)) {
                        initCall();
                        return;
                    }
                    // the callee's phone book entry, as the family contacts sync stored it
                    PhoneBook phone = DbPhoneBook.getPhoneBookByDeviceId(calleeAccountId, calleeAccountId);
                    if (phone != null) {
                        calleeNumber = phone.getCallNumber();
                        calleeAccountId = phone.getAccountId();
                        peerDeviceId = phone.getDeviceId();

                        if (!TextUtils.isEmpty(calleeNumber)) {
                            initCall();
                        } else {
                            ToastUtil.showShortToast(getApplicationContext(),
                                getString(R.string.not_found_callnumber));
                            // CloseActivityRunnable runs 1000 ms later, so the toast is shown
                            // before the screen closes.
                            new Handler().postDelayed(new CloseActivityRunnable(CallOutGoingActivity.this),
                                    WAIT_FINISH_RUNNABLE_DELAY_TIME);
                        }
                    } else {
                        ToastUtil.showShortToast(getApplicationContext(),
                            getString(R.string.not_found_callnumber));
                        new Handler().postDelayed(new CloseActivityRunnable(CallOutGoingActivity.this),
                                WAIT_FINISH_RUNNABLE_DELAY_TIME);
                    }
                }

                @Override
                public void onStop() {
                    finish();
                }
            });

        // All three receivers use the application context's LocalBroadcastManager, the same
        // instance onDestroy unregisters from.
        loginStatusReceiver = new LoginStatusChangedReceiver(this,
            getString(R.string.terminate_call_bad_net));
        LocalBroadcastManager.getInstance(this.getApplicationContext())
            .registerReceiver(callStatusReceiver, new IntentFilter(ACTION_CALL_STATUS_CHANGED));
        LocalBroadcastManager.getInstance(this.getApplicationContext())
            .registerReceiver(loginStatusReceiver,
            new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        LocalBroadcastManager.getInstance(this.getApplicationContext())
            .registerReceiver(phoneStateReceiver, new IntentFilter(ACTION_PHONE_STATE_CHANGED));
    }

    /**
     * Places the audio call to calleeNumber with the local account id as an extension extra. On a
     * nonzero error code it broadcasts call-over status 5 and closes after 3000 ms; callStartTime
     * is set only when that branch is not taken.
     */
    final void initCall() {
        Intent deviceIdIntent = new Intent();
        deviceIdIntent.putExtra(EXTEND_APP_INFO, localAccountId);

        callSession = CallApi.initiateAudioCallWithExtParas(calleeNumber, deviceIdIntent);
        CallUtil.logDebug(TAG, "initCall callerNumber ", calleeNumber);
        CallUtil.logInfo(TAG, "initCall peerDeviceId ", peerDeviceId);
        // A null session skips this branch, so the start time is still recorded.
        if (callSession != null && callSession.getErrCode() != 0) {
            // On this failure path callStartTime is still 0, so the broadcast's start time is
            // formatted from 0.
            Intent intent = createCallOverIntent();
            intent.putExtra(CALL_OVER_STATUS, 5);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            // init call failed, finish after a delay
            LogUtil.info(TAG, "Call error errCode = ", callSession.getErrCode());
            new Handler().postDelayed(new CloseActivityRunnable(this), WAIT_FINISH_ERROR_MILLIS);
            return;
        }
        callStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CallUtil state is reset here and in onDestroy, and set to 1 in onStop.
        CallUtil.resetState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CallUtil.updateState(this, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tone started on a call end with UNAVAILABLE_SIPCODE, in case the screen closes
        // before it ends.
        if (tonePlayer != null && tonePlaying) {
            tonePlayer.stopTone();
        }
        // Unregisters the receivers from the same LocalBroadcastManager used for registration; the
        // login receiver is null-checked because it is created late in onCreate.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(callStatusReceiver);
        if ((loginStatusReceiver != null)) {
            LocalBroadcastManager.getInstance(this.getApplicationContext())
                .unregisterReceiver(loginStatusReceiver);
        }
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(phoneStateReceiver);
        CallUtil.resetState();
        // Clears the plaintext numbers held in fields once the screen is gone.
        calleeNumber = null;
        localCallNumber = null;
    }

    /**
     * With no session, or one carrying an error code, the screen closes at once. Otherwise the
     * session is terminated and the screen stays until a status broadcast ends it.
     */
    public void onClickCancel(View view) {
        if (callSession == null) {
            finish();
            LogUtil.warn(TAG, "onClick Cancel mCallSession is null");
            return;
        }
        int errCode = callSession.getErrCode();
        if (errCode != 0) {
            finish();
            return;
        }
        // terminateCall while  errCode == 0
        callSession.terminate();
    }

    /**
     * Toggles the speakerphone; speaker on switches to MODE_NORMAL, speaker off goes back to
     * AUDIO_MODE, whether or not a headset is connected.
     */
    public void onClickSpeaker(View view) {
        // toggle the speakerphone
        if (audioManager == null) {
            Object audioService = getSystemService(Context.AUDIO_SERVICE);
            if (!(audioService instanceof AudioManager)) {
                return;
            }
            audioManager = (AudioManager)audioService;
        }
        boolean isOpen = audioManager.isSpeakerphoneOn();

        isOpen = !isOpen;
        audioManager.setSpeakerphoneOn(isOpen);

        if (isOpen) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setMode(AUDIO_MODE);
        }
        // Judging the specified view is not empty
        if (speakerImage == null) {
            return;
        }
        // The icon follows the new state, using the same mapping as onCreate.
        speakerImage.setImageResource(
            isOpen ? R.drawable.ic_call_not_speaker_on : R.drawable.ic_call_yangsheng);
    }

    // create CallOver Intent
    private Intent createCallOverIntent() {
        // Builds the call-over broadcast with the encrypted numbers, both account ids and the
        // formatted start time; callers add the status and, in reportCallOver, the duration.
        Intent intent = new Intent(CALLOVER_ACTION);
        try {
            CodecManager manager = CodecManager.getInstance();
            DynamicCodec codec = manager.getDynamicCodec();
            intent.putExtra(LOCAL_CALL_NUMBER, codec.encrypt(Base64Util2.stringToBytes(localCallNumber)));
            intent.putExtra(CALLEE_NUMBER, codec.encrypt(Base64Util2.stringToBytes(calleeNumber)));
        } catch (ConfigException exception) {
            LogUtil.error(TAG, "dynamic codec encrypt failed");
        }
        intent.putExtra(LOCAL_ACCOUNT_ID, localAccountId);
        intent.putExtra(CALLEE_ACCOUNT_ID, calleeAccountId);
        String time = CallUtil.formatTime(callStartTime);
        LogUtil.info(TAG, "createCallOverIntent callStartTime = ", time);
        intent.putExtra(CALL_OVER_START_TIME, time);
        return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is blocked
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // is bluetooth handset used?
    private static boolean isBluetoothHeadsetConnected() {
        // Returns false when the device has no Bluetooth adapter.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return ((adapter != null) && (adapter.getProfileConnectionState(
            BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED));
    }

    /**
     * The method to report call over status by local broadcast
     *
     * @param caller caller
     * @param q850Cause q850Cause
     * @param untilTerminatedErrorCode untilTerminatedErrorCode
     */
    public static void reportCallOver(CallOutGoingActivity caller,
                                      long q850Cause, long untilTerminatedErrorCode) {
        // report over
        int time = caller.callConnectTime == 0 ? 0
            : Math.round((System.currentTimeMillis() - caller.callConnectTime) * 1.0f / 1000);
        Intent intent = caller.createCallOverIntent();
        // Status starts at 2; a Q850 cause of 17 gives 6, otherwise a cause of 125 or SIP code 408
        // gives 5, so cause 0 with code 408 gives 5.
        int status = 2;
        if (q850Cause == REJECT_Q850CAUSE) {
            status = 6;
            LogUtil.info(TAG, "peer reject Q850Cause = ", q850Cause);
        } else if (q850Cause == USEINDICATED_NOTIN_WHITELIST_Q850CAUSE
                || untilTerminatedErrorCode == UNAVAILABLE_SIPCODE) {
            status = 5;
            LogUtil.info(TAG, "use not in whitelist or not connected, Q850Cause = ",
                    q850Cause, " sipStatusCode = ", untilTerminatedErrorCode);
        } else {
            LogUtil.info(TAG, "sendBroadcast Q850Cause = ", q850Cause);
        }
        intent.putExtra(CALL_OVER_STATUS, status);
        intent.putExtra(CALL_OVER_TIME, time);
        LocalBroadcastManager.getInstance(caller).sendBroadcast(intent);
        // Finishes the activity that owns the session after broadcasting, whether this is called
        // from callStatusReceiver or after the tone.
        caller.finish();
    }
}
