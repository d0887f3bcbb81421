package com.huawei.call.caas;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The screen of an incoming family call that passed the white-list filter (CallCaasManager starts
 * it with the session id and the caller's account id). Answering accepts the call and moves to
 * the talking screen; rejecting ends it. A call that ends before it is answered is reported as
 * missed.
 */
public class CallIncomingActivity extends Activity {
    private static final String TAG = "CallIncomingActivity";

    private static final String ACTION_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";

    private static final String ACTION_CALL_MISSED = "com.huawei.smartspeaker.callmiss";

    private static final String STATUS_CALLOVER = "call_session";

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private CallSession callSession = null;

    private String callerAccountId;

    private boolean answered = false;

    private final BroadcastReceiver callStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            Serializable session = safeIntent.getSerializableExtra(STATUS_CALLOVER);
            if (!(session instanceof CallSession) || !callSession.equals((CallSession) session)) {
                return;
            }
            // Status 0 is the end of the call; before an answer the caller gave up, so it is missed.
            if (safeIntent.getIntExtra("new_status", 0) == 0) {
                LogUtil.info(TAG, "incoming call ended, answered = ", answered);
                if (!answered) {
                    reportMissedCall();
                }
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_incoming);
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.warn(TAG, "get the invalid intent");
            finish();
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        long sessionId = safeIntent.getLongExtra("session_id", -1L);
        callerAccountId = safeIntent.getStringExtra("account_id");
        callSession = CallApi.getCallSessionById(sessionId);
        if (callSession == null || TextUtils.isEmpty(callerAccountId)) {
            LogUtil.warn(TAG, "no incoming session or caller");
            finish();
            return;
        }

        TextView callerView = (TextView) findViewById(R.id.call_txt_contact_num_incoming);
        String number = callSession.getPeer() == null ? "" : callSession.getPeer().getNumber();
        callerView.setText(String.format(Locale.ENGLISH, "%s %s", getString(R.string.voip_is_incoming_text),
            TextUtils.isEmpty(number) ? getString(R.string.unknown_call_default_name) : number));

        ImageView answerView = (ImageView) findViewById(R.id.call_btn_answer_incoming);
        answerView.setOnClickListener(view -> answer());
        ImageView rejectView = (ImageView) findViewById(R.id.call_btn_reject_incoming);
        rejectView.setOnClickListener(view -> reject());

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(callStatusReceiver, new IntentFilter(ACTION_CALL_STATUS_CHANGED));
    }

    /**
     * Accepts the call as an audio call and hands it to the talking screen, as an incoming call of
     * the caller's account.
     */
    private void answer() {
        if (callSession == null || answered) {
            return;
        }
        answered = true;
        callSession.accept(CallSession.TYPE_AUDIO);
        Intent talkingIntent = new Intent(this, CallTalkingActivity.class);
        talkingIntent.putExtra("KEY_CALL_TYPE", true);
        talkingIntent.putExtra("callee_accountId", callerAccountId);
        talkingIntent.putExtra("start_time", new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date()));
        startActivity(talkingIntent);
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        finish();
    }

    private void reject() {
        if (callSession != null) {
            callSession.terminate();
        }
        finish();
    }

    private void reportMissedCall() {
        Intent missedIntent = new Intent(ACTION_CALL_MISSED);
        missedIntent.putExtra("account_id", callerAccountId);
        String number = callSession.getPeer() == null ? "" : callSession.getPeer().getNumber();
        missedIntent.putExtra("call_number", number);
        LocalBroadcastManager.getInstance(this).sendBroadcast(missedIntent);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callStatusReceiver);
        super.onDestroy();
    }
}
