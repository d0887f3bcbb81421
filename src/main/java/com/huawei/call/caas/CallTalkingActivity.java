/*
 * Runs the in-call screen for the foreground call session. onCreate reads and decrypts the call
 * details from the launching intent, checks them, sets up the views, registers five local
 * broadcast receivers and starts a one-second Timer that counts the call duration. Each receiver
 * ignores broadcasts whose call_session extra does not equal the session captured in onCreate,
 * then reacts to status changes, rejections, quality reports or phone state. The speaker, mute and
 * end buttons act on the AudioManager and the CallSession directly. onDestroy unregisters the
 * receivers, cancels the timer and clears the stored numbers and account ids.
 */
package com.huawei.call.caas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;

import java.io.Serializable;
import java.util.Locale;
import java.util.Timer;

import app.core.CallUtil;
import app.core.ConfigException;
import app.core.CodecManager;
import app.core.DynamicCodec;
import com.huawei.hilink.common.log.LogUtil;
import app.core.Base64Util2;

/**
 * Shows the ongoing call and handles its status, quality reports and audio controls
 */
public class CallTalkingActivity extends Activity {

    private TextView callTimeView;

    private TextView qosView;

    private AlertDialog dialog;

    private ImageView speakerButton;

    private ImageView muteButton;

    /**
     * Taken from CallApi.getForegroudCallSession in onCreate; the receivers compare incoming
     * sessions against it with equals, and the button handlers act on it.
     */
    private CallSession callSession = null;

    private boolean muted = false;

    private boolean isIncomingCall = false;

    private Timer timer;

    private String calleeNumber;

    private String localCallNumber;

    private String calleeAccountId;

    private String localAccountId;

    /**
     * Counts consecutive quality reports of 2; a report of 0 or 1 resets it.
     */
    private int qosBadTimes;

    private String startTime;

    /**
     * Seconds elapsed in the call. It is package-private so CallTimerTask can add one on each
     * tick, and getCallDuration reads it when the call-over broadcast is built.
     */
    int callDuration;

    /**
     * Last speaker state chosen on this screen, reapplied to the AudioManager when a
     * phone_state_code of 0 arrives.
     */
    private boolean speakerOn = false;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity; CallTimerTask uses it to move work off the Timer thread.
     */
    Handler handler = new Handler();

    private LoginStatusChangedReceiver loginStatusReceiver = null;

    private BroadcastReceiver callStatusReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Intent safeIntent = new SafeIntent(intent);
            Serializable serializable = safeIntent.getSerializableExtra("call_session");
            // Broadcasts for any other session are dropped, so only this call can close the
            // screen.
            if (!(serializable instanceof CallSession)) {
                return;
            } else if (!((CallSession) serializable).equals(callSession)) {
                return;
            } else {
                int newStatus = safeIntent.getIntExtra("new_status", 0);
                int oldStatus = safeIntent.getIntExtra("old_status", 0);
                LogUtil.d("CallTalkingActivity", "newStatus = ", newStatus, " oldStatus = ", oldStatus);
                // Any nonzero new status ends here with no effect; only a new status of 0 closes
                // the screen.
                if (newStatus != 0) {
                    if (newStatus == 4 || newStatus == 5 || newStatus == 6) {
                        return;
                    }
                    return;
                } else if (oldStatus != 0) {
                    Intent callOverIntent = new Intent("com.huawei.call.callover");
                    if (isIncomingCall) {
                        callOverIntent.putExtra("call_over_status", 3);
                    } else {
                        // Outgoing calls also carry both numbers encrypted with the dynamic codec,
                        // plus the account ids and start time; if the codec throws ConfigException
                        // the numbers are left out and the broadcast is still sent.
                        try {
                            DynamicCodec codec = CodecManager.getInstance().getDynamicCodec();
                            callOverIntent.putExtra("localCallNumber",
                                    codec.encrypt(Base64Util2.stringToBytes(localCallNumber)));
                            callOverIntent.putExtra("callee_number",
                                    codec.encrypt(Base64Util2.stringToBytes(calleeNumber)));
                        } catch (ConfigException unused) {
                            LogUtil.e("CallTalkingActivity", "dynamic codec encrypt failed");
                        }
                        callOverIntent.putExtra("call_over_status", 1);
                        callOverIntent.putExtra("localAccountId", localAccountId);
                        callOverIntent.putExtra("callee_accountId", calleeAccountId);
                        callOverIntent.putExtra("call_over_start_time", startTime);
                    }
                    // Both branches attach the seconds counted so far.
                    callOverIntent.putExtra("call_over_time", getCallDuration(CallTalkingActivity.this));
                    LocalBroadcastManager.getInstance(CallTalkingActivity.this).sendBroadcast(callOverIntent);
                    finish();
                    return;
                } else {
                    finish();
                    return;
                }
            }
        }
    };

    private BroadcastReceiver rejectedReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            } else if (context == null) {
                return;
            } else {
                Serializable serializable = new SafeIntent(intent).getSerializableExtra("call_session");
                if (!(serializable instanceof CallSession)) {
                    return;
                } else if (!((CallSession) serializable).equals(callSession)) {
                    return;
                } else {
                    // For the matching session only, shows the rejection notice as a long toast on
                    // the application context and leaves the call screen open.
                    Toast.makeText(CallTalkingActivity.this.getApplicationContext(),
                            context.getString(R.string.invitation_rejected), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    private BroadcastReceiver qosReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            } else if (qosView == null) {
                return;
            } else {
                Intent safeIntent = new SafeIntent(intent);
                Serializable serializable = safeIntent.getSerializableExtra("call_session");
                if (!(serializable instanceof CallSession)) {
                    return;
                } else if (!((CallSession) serializable).equals(callSession)) {
                    return;
                } else {
                    // A missing call_qos counts as 1. For example, reports 2, 2, 1 show the bad
                    // text twice and leave the counter at 2, then reset it to 0 and show the
                    // normal text.
                    int callQos = safeIntent.getIntExtra("call_qos", 1);
                    LogUtil.d("CallTalkingActivity", "callQos quality = ", callQos);
                    if (callQos != 0) {
                        if (callQos != 1) {
                            if (callQos == 2) {
                                qosView.setText(R.string.network_quality_bad);
                                LogUtil.d("CallTalkingActivity", "mQosQualityBadTimes = ", qosBadTimes);
                                // The post-increment compares the old count, so this log line
                                // first appears on the sixth consecutive bad report, when the
                                // counter goes from 5 to 6.
                                if (qosBadTimes++ >= 5) {
                                    LogUtil.d("CallTalkingActivity", "Disconnect call for qos quality too bad.");
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        qosBadTimes = 0;
                        qosView.setText(R.string.network_quality_normal);
                        return;
                    }
                    // Quality 0 resets the counter but leaves the text unchanged; values other
                    // than 0, 1 and 2 change nothing.
                    qosBadTimes = 0;
                }
            }
        }
    };

    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            } else if (callSession == null) {
                return;
            } else {
                int phoneState = new SafeIntent(intent).getIntExtra("phone_state_code", 0);
                LogUtil.d("CallTalkingActivity", "mPhoneStateReceiver:state=", phoneState);
                // Code 2 terminates the session, code 0 reapplies the speaker state stored in
                // speakerOn, and any other code is only logged.
                if (phoneState == 2) {
                    callSession.terminate();
                } else if (phoneState == 0) {
                    Object audioService = CallTalkingActivity.this.getSystemService("audio");
                    if (audioService instanceof AudioManager) {
                        ((AudioManager) audioService).setSpeakerphoneOn(speakerOn);
                    }
                } else {
                    LogUtil.d("CallTalkingActivity", "phone is other status");
                }
            }
        }
    };

    /**
     * Static accessors give other classes read access to private state of a given activity.
     */
    public static TextView getCallTimeView(CallTalkingActivity callTalkingActivity) {
        return callTalkingActivity.callTimeView;
    }

    public static int getCallDuration(CallTalkingActivity callTalkingActivity) {
        return callTalkingActivity.callDuration;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.actvity_call_talking);
        // Without a foreground session there is nothing to show, so the screen closes before any
        // receiver or timer is set up.
        this.callSession = CallApi.getForegroudCallSession();
        if (this.callSession == null) {
            LogUtil.w("CallTalkingActivity" ,"ACT_DemoCallTalking onCreate: no call is talking any more.");
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.i("CallTalkingActivity", "get the invalid intent");
            finish();
        } else {
            Intent safeIntent = new SafeIntent(intent);
            // If decryption throws, both numbers stay null and the parameter check below decides
            // whether to continue.
            try {
                DynamicCodec codec = CodecManager.getInstance().getDynamicCodec();
                this.calleeNumber = Base64Util2.bytesToString(codec.decrypt(safeIntent.getStringExtra("callee_number")));
                this.localCallNumber = Base64Util2.bytesToString(codec.decrypt(safeIntent.getStringExtra("localCallNumber")));
            } catch (ConfigException unused) {
                LogUtil.e("CallTalkingActivity", "dynamic codec decrypt failed");
            }
            // KEY_CALL_TYPE true marks an incoming call; the default false treats the call as
            // outgoing.
            this.isIncomingCall = safeIntent.getBooleanExtra("KEY_CALL_TYPE", false);
            this.calleeAccountId = safeIntent.getStringExtra("callee_accountId");
            this.localAccountId = safeIntent.getStringExtra("localAccountId");
            this.startTime = safeIntent.getStringExtra("start_time");
        }
        // Incoming calls need only a non-empty callee account id; outgoing calls must pass
        // CallUtil.checkOutgoingParams with both ids and both numbers.
        if (this.isIncomingCall) {
            if (TextUtils.isEmpty(this.calleeAccountId)) {
                LogUtil.w("CallTalkingActivity", "incoming param is invalid");
                finish();
                return;
            }
        } else if (!CallUtil.checkOutgoingParams(this.calleeAccountId, this.calleeNumber, this.localAccountId,
                this.localCallNumber)) {
            LogUtil.w("CallTalkingActivity", "outgoing param is invalid");
            finish();
            return;
        }
        this.callTimeView = (TextView) findViewById(R.id.call_txt_call_time_talking);
        this.qosView = (TextView) findViewById(R.id.call_txt_qos_talking);
        this.speakerButton = (ImageView) findViewById(R.id.call_btn_speaker_talking);
        this.muteButton = (ImageView) findViewById(R.id.call_btn_mute_talking);
        TextView textView = (TextView) findViewById(R.id.call_txt_contact_num_talking);
        // The speaker icon and the contact label are set only when the audio service is an
        // AudioManager.
        Object audioService = getSystemService("audio");
        if (audioService instanceof AudioManager) {
            this.speakerOn = ((AudioManager) audioService).isSpeakerphoneOn();
            this.speakerButton
                    .setImageResource(this.speakerOn ? R.drawable.ic_call_not_speaker_on : R.drawable.ic_call_yangsheng);
            String contactName = CallUtil.getContactName(this, this.calleeAccountId);
            String contactInfoFormat = getResources().getString(R.string.contact_info_text_format);
            // The contact name from CallUtil is formatted into the layout string with the English
            // locale.
            textView.setText(String.format(Locale.ENGLISH, contactInfoFormat, contactName));
        }
        // Kept in a field so onDestroy can unregister it; it stays null when onCreate returns
        // earlier.
        this.loginStatusReceiver = new LoginStatusChangedReceiver(this, getString(R.string.terminate_call_bad_net));
        // Every receiver is registered on the LocalBroadcastManager of the application context,
        // the same instance onDestroy unregisters from.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.callStatusReceiver,
                new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.rejectedReceiver,
                new IntentFilter("com.huawei.rcs.call.TYPE_CHANGE_REJECTED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.qosReceiver,
                new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.loginStatusReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.phoneStateReceiver,
                new IntentFilter("phone_state_action"));
        this.timer = new Timer();
        // Starts from the time already elapsed since the session's occur date, rounded to whole
        // seconds: 2600 ms gives 2.6, which rounds to 3. The task then adds one every second after
        // a one-second delay.
        this.callDuration = Math.round(((float) (System.currentTimeMillis() - this.callSession.getOccurDate())) / 1000.0f);
        this.timer.schedule(new CallTimerTask(this), 1000, 1000);
        Object keyguardService = getApplicationContext().getSystemService("keyguard");
        if (keyguardService instanceof KeyguardManager) {
            boolean isKeyguardLocked = ((KeyguardManager) keyguardService).isKeyguardLocked();
            LogUtil.d("CallTalkingActivity", "keyguard=", isKeyguardLocked);
            // On a locked device the screen is shown over the lock screen: below API 27 through
            // the window flag, from 27 on through setShowWhenLocked.
            if (isKeyguardLocked) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                    Window window = getWindow();
                    if (window != null) {
                        window.getAttributes().flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
                        return;
                    }
                    return;
                }
                setShowWhenLocked(true);
            }
        }
    }

    protected void onStart() {
        super.onStart();
        // A mono recorder at 44100 Hz with a 44100-byte buffer is started and stopped at once. An
        // IllegalStateException from either call is logged, and release in finally frees the
        // recorder once the try is reached.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, 44100);
        try {
            audioRecord.startRecording();
            audioRecord.stop();
        } catch (IllegalStateException unused) {
            LogUtil.e("CallTalkingActivity", "unable to enter recording initial state");
        } finally {
            audioRecord.release();
        }
    }

    protected void onResume() {
        super.onResume();
        // onResume resets the CallUtil state, onStop updates it with 4, and onDestroy resets it
        // again.
        CallUtil.resetState();
    }

    protected void onStop() {
        super.onStop();
        CallUtil.updateState(this, 4);
    }

    public void onDestroy() {
        super.onDestroy();
        // The receivers are unregistered here; loginStatusReceiver is checked first because it is
        // null when onCreate returned early.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.callStatusReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.rejectedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.qosReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.phoneStateReceiver);
        if (this.loginStatusReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.loginStatusReceiver);
        }
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
            this.dialog = null;
        }
        Timer timer = this.timer;
        if (timer != null) {
            // Cancelling stops further CallTimerTask ticks, and clearing the field keeps the
            // cancelled Timer from being used again.
            timer.cancel();
            this.timer = null;
        }
        CallUtil.resetState();
        // The decrypted numbers and the account ids are dropped once the screen is gone.
        this.calleeNumber = null;
        this.localCallNumber = null;
        this.calleeAccountId = null;
        this.localAccountId = null;
    }

    public void onClickSpeaker(View view) {
        Object audioService = getSystemService("audio");
        if (audioService instanceof AudioManager) {
            AudioManager audioManager = (AudioManager) audioService;
            // The new state is the inverse of what the AudioManager reports now, not of speakerOn,
            // so a change made elsewhere is respected. It is then stored for the phone-state
            // receiver, and ic_call_not_speaker_on is shown while the speaker is on.
            boolean isSpeakerphoneOn = audioManager.isSpeakerphoneOn() ?
                    false : true;
            audioManager.setSpeakerphoneOn(isSpeakerphoneOn);
            this.speakerOn = isSpeakerphoneOn;
            if (this.speakerButton != null) {
                this.speakerButton.setImageResource(isSpeakerphoneOn ? R.drawable.ic_call_not_speaker_on : R.drawable.ic_call_yangsheng);
            }
        }
    }

    public void onClickMute(View view) {
        if (this.callSession != null) {
            if (this.muteButton != null) {
                // The mute flag flips only when the button exists; the session is then muted or
                // unmuted to match, and the icon follows.
                this.muted = !this.muted;
                if (this.muted) {
                    this.callSession.mute();
                    this.muteButton.setImageResource(R.drawable.ic_call_not_mute);
                    return;
                }
                this.callSession.unMute();
                this.muteButton.setImageResource(R.drawable.ic_call_jingyin);
            }
        }
    }

    public void onClickEnd(View view) {
        if (this.callSession != null) {
            // This method does not call finish; the screen closes in callStatusReceiver when this
            // session's status changes to 0.
            this.callSession.terminate();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back returns false without calling super, so Activity's own back handling never starts
        // and the call screen stays open; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
