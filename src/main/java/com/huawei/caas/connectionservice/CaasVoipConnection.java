/*
 * Wraps one CaaS call session as a self-managed Telecom connection. setContext must be called
 * before setCallSession, which stores the session, registers a call-state listener and a local QoS
 * broadcast receiver, and asks the application client for caller info so the peer account id can
 * be filled in. Session status changes are filtered by session id and mapped in
 * updateStateInternal to Telecom state: active, ringback, or the end of the call. onDisconnected
 * picks a disconnect cause, unregisters both listeners, broadcasts a call-over record and destroys
 * the connection, while Telecom requests such as answer, reject, mute and disconnect are forwarded
 * to the session.
 */
package com.huawei.caas.connectionservice;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.text.TextUtils;

import com.huawei.caas.calladapter.ApplicationClient;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.CallerInfoCallback;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.HwLoginApi;
import com.huawei.caas.calladapter.HwPeerInfo;
import com.huawei.rcs.call.CallSession;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.CodecManager;
import app.core.Base64Util2;
import app.core.DynamicCodec;
import app.core.ConfigException;
import com.huawei.hilink.common.log.LogUtil;

@SuppressLint("LongLogTag")
@RequiresApi(api = Build.VERSION_CODES.N_MR1)
public class CaasVoipConnection extends Connection {
    private static final int CAPABILITY_DEFAULT = 0;
    private static final int QOS_QUALITY_BAD_MAX_TIMES = 3;
    /**
     * Divisor for turning milliseconds into seconds; dividing by a float lets Math.round round to
     * the nearest second instead of truncating.
     */
    private static final float MILLISECOND_TO_SECOND_STEP = 1000f;
    private static final long NO_CONNECTION_CALL_DURATION = -1;
    private static final long CONNECTION_DEFAULT_CALL_DURATION = 0;
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String TAG = "CaasVoipConnection";
    private static final int QOS_QUALITY_BAD_TIMES_DEFAULT_VALUE = 0;

    /**
     * Shared by all instances; each constructor takes the current value and increments it, so ids
     * start at 1 and count up per process.
     */
    private static int sNextCallId = 1;

    private int mCallId;
    private int mQosQualityBadTimes = QOS_QUALITY_BAD_TIMES_DEFAULT_VALUE;
    /**
     * Last status seen from the session; updateStateInternal compares against it so repeated
     * reports of the same status are ignored.
     */
    private int mCallSessionState = 0;

    private HwCallSession mCallSession;
    private Context mContext;
    private String mPeerAccountId;
    /**
     * Non-null only while the SIP 408 unreachable tone is playing; onDisconnect checks it to
     * decide whether to stop the tone instead of ending the call.
     */
    private TonePlayer mTonePlayer = null;
    private boolean mIsTonePlaying = false;
    /**
     * Set once ringback has been requested, so later alerting reports without early media do not
     * request it again.
     */
    private boolean mIsPlayRingBack;
    private long mCreationTimeMillis;
    private long mDisconnectedTimeMillis;
    private long mConnectTimeMillis;

    /**
     * Indicates whether the call is incoming.
     */
    private boolean mIsIncomingCall;
    /**
     * Set when status 4 makes the call active; onDisconnected uses it to choose between the
     * talk-time record and the failed-call record.
     */
    private boolean mIsCallConnected = false;

    /**
     * Receives caller info requested in setCallSession.
     */
    private final CallerInfoCallback mCallerInfoCallback = this::updatePeerAccountId;
    private static final String ACCOUNT_ID_KEY = "account_id";

    public CaasVoipConnection(boolean isIncomingCall) {
        mIsIncomingCall = isIncomingCall;
        mCallId = getNextCallId();
        mCreationTimeMillis = System.currentTimeMillis();
    }

    /**
     * Stores the account id only when the reported number equals the scheme-specific part of this
     * connection's address, e.g. "123" for an address of tel:123; replies for other numbers, empty
     * numbers or null extras are ignored.
     */
    private void updatePeerAccountId(String number, Bundle extras) {
        if (TextUtils.isEmpty(number) || extras == null) {
            return;
        }
        Uri uri = getAddress();
        if (uri == null) {
            return;
        }
        if (TextUtils.equals(number, uri.getSchemeSpecificPart())) {
            mPeerAccountId = extras.getString(ACCOUNT_ID_KEY);
        }
    }

    /**
     * Events arriving before setCallSession or after onDisconnected has cleared the session are
     * dropped, as are events for any other session id.
     */
    private void onSessionStateChanged(int status, HwCallSession session) {
        if (session == null || mCallSession == null) {
            return;
        }
        if (session.getSessionId() != mCallSession.getSessionId()) {
            LogUtil.i(TAG, "callSession id is invalid");
            return;
        }
        updateStateInternal(status);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * getAddress must already be set, because its scheme-specific part is used to request caller
     * info. The receiver is only registered when setContext was called first.
     */
    public void setCallSession(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        ApplicationClient applicationClient = CallManager.getInstance().getApplicationClient();
        if (applicationClient != null) {
            applicationClient.getCallerInfo(getAddress().getSchemeSpecificPart(), mCallerInfoCallback);
        }
        mCallSession = callSession;
        // Recording the initial status means a first event that repeats it is ignored, except
        // alerting (3), which updateStateInternal always handles.
        mCallSessionState = mCallSession.getStatus();
        CallManager.getInstance().addCallStateListener(mCallStateListener);
        updateConnectionCapabilities();
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .registerReceiver(mCallQosReportReceiver,
                            new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));
        }
    }

    /**
     * Acts only on a changed status, except alerting (3), which is handled again every time so a
     * change in early media can switch ringback off. For example, 3 without early media requests
     * ringback, and a later 3 with early media calls setRingbackRequested(false).
     */
    private void updateStateInternal(int callSessionNewState) {
        LogUtil.i(TAG, "updateStateInternal:", callSessionNewState);
        if (mCallSessionState != callSessionNewState || mCallSessionState == 3) {
            mCallSessionState = callSessionNewState;
            switch (callSessionNewState) {
                case 4:
                    mIsCallConnected = true;
                    mConnectTimeMillis = System.currentTimeMillis();
                    setActive();
                    break;
                case 3:
                    processAlertingStatus();
                    break;
                case 0:
                    processIdleStatus();
                    break;
                default:
                    break;
            }
        }
    }

    private void onDisconnected() {
        int callOverStatus = 2;
        LogUtil.i(TAG, "start addCallLog mIsIncomingCall=", mIsIncomingCall);
        mDisconnectedTimeMillis = System.currentTimeMillis();
        // Total time since creation, used for failed calls; a negative result, from a clock set
        // back, is clamped to -1.
        long callDuration = mDisconnectedTimeMillis - mCreationTimeMillis;
        if (callDuration < 0) {
            callDuration = -1;
        }

        // A cause set earlier, e.g. by disconnectInternal, is kept; a cause is only derived from
        // the SIP and Q.850 codes when none exists.
        if (getDisconnectCause() == null) {
            if (mCallSession != null) {
                DisconnectCause disconnectCause = setTelecomDisconnectCause(mCallSession.getSipStatusCode(), mCallSession.getQ850Cause());
                setDisconnected(disconnectCause);
            }
        }

        CallManager.getInstance().removeCallStateListener(mCallStateListener);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mCallQosReportReceiver);
        Intent intent = createCallOverAction();
        // Connected calls, and sessions already cleared, record 1 for outgoing or 3 for incoming,
        // along with the talk time in seconds.
        if (mIsCallConnected || mCallSession == null) {
            if (!mIsIncomingCall) {
                intent.putExtra("call_over_status", 1);
            } else {
                intent.putExtra("call_over_status", 3);
            }
            // call_over_time:正常接听时通话的持续时间
            long duration = (mConnectTimeMillis == 0 ? NO_CONNECTION_CALL_DURATION : (mDisconnectedTimeMillis - mConnectTimeMillis));
            // Reuses callOverStatus to hold seconds. Connecting at 10000 ms and ending at 72500 ms
            // gives 62500 ms, 62.5 s, which rounds to 63; a call that never connected gives -1 ms,
            // which rounds to 0.
            callOverStatus = Math.round(duration / MILLISECOND_TO_SECOND_STEP);
            intent.putExtra("call_over_time", callOverStatus);
        } else {
            // Failed calls keep status 2 unless Q.850 cause 17 gives 6, or cause 125 or SIP 408
            // gives 5; their time is measured from creation rather than from connection.
            long statusCode = mCallSession.getSipStatusCode();
            long q850Cause = mCallSession.getQ850Cause();
            // 对端拒绝
            if (q850Cause == 17) {
                callOverStatus = 6;
                LogUtil.i(TAG, "peer reject cause=", q850Cause);
            } else if (q850Cause == 125 || statusCode == 408) {
                callOverStatus = 5;// 对端接口异常
                LogUtil.i(TAG, "not in white list or not reach cause=", q850Cause, ",sipStatusCode=", statusCode);
            } else {
                LogUtil.i(TAG, "Q.850 Cause=", q850Cause, ",sipStatusCode=", statusCode);
            }
            intent.putExtra("call_over_status", callOverStatus);
            intent.putExtra("call_over_time", Math.round(callDuration / MILLISECOND_TO_SECOND_STEP));
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        // Clearing the session makes later state events drop out in onSessionStateChanged and
        // sends disconnect requests down the null-session path.
        mCallSession = null;
        mIsCallConnected = false;
        destroy();
    }

    /**
     * On SIP 408 the unreachable tone plays and the call is finished when the tone ends. Every
     * other idle ending goes straight to onDisconnected.
     */
    private void processIdleStatus() {
        if (mCallSession == null) {
            return;
        }
        if (mCallSession.getSipStatusCode() == 408) {
            mTonePlayer = new TonePlayer();
            mIsTonePlaying = true;
            mTonePlayer.startTone(mContext, this::resetTonePlayer);
        } else {
            onDisconnected();
        }
    }

    /**
     * This is the tone completion callback. It finishes the call, and onDisconnect takes its
     * normal path again.
     */
    private void resetTonePlayer() {
        mIsTonePlaying = false;
        mTonePlayer = null;
        onDisconnected();
    }

    /**
     * Reads the field once into a local, then checks it for null before use.
     */
    private void processAlertingStatus() {
        HwCallSession callSession = mCallSession;
        if (callSession == null) {
            return;
        }
        // Without early media the local ringback is requested once; with early media it is
        // switched off on every alerting report.
        if (!callSession.isWithEarlyMedia()) {
            if (mIsPlayRingBack) {
                // do nothing
            } else {
                setRingbackRequested(true);
                mIsPlayRingBack = true;
            }
        } else {
            setRingbackRequested(false);
        }
    }

    /**
     * 创建话单broadcast
     */
    public Intent createCallOverAction() {
        // Without an application client the local account is left out. If encryption fails, the
        // encrypted numbers are left out but the intent is still returned.
        ApplicationClient applicationClient = CallManager.getInstance().getApplicationClient();
        Intent intent = new Intent("com.huawei.call.callover");
        if (applicationClient != null) {
            intent.putExtra("localAccountId", applicationClient.getLocalHwAccount());
        }
        intent.putExtra("callee_accountId", mPeerAccountId);
        try {
            DynamicCodec dynamicCodec = CodecManager.getInstance().getDynamicCodec();
            // Each number is converted to bytes and encrypted with the dynamic codec; a
            // ConfigException skips the remaining encrypted extras.
            intent.putExtra("localCallNumber", dynamicCodec.encrypt(Base64Util2.stringToBytes(HwLoginApi.getCurrentUserName())));
            if (mCallSession != null) {
                HwPeerInfo peerInfo = mCallSession.getPeer();
                if (peerInfo != null) {
                    intent.putExtra("callee_number", dynamicCodec.encrypt(Base64Util2.stringToBytes(peerInfo.getNumber())));
                }
            }
        } catch (ConfigException exception) {
            LogUtil.w(TAG, "dynamic codec encrypt failed");
        }
        // Start time is the creation time, formatted as yyyy-MM-dd HH:mm:ss in the device's
        // default time zone.
        intent.putExtra("call_over_start_time", new SimpleDateFormat(DATE_FORMAT).format(new Date(mCreationTimeMillis)));
        return intent;
    }

    /**
     * Specific causes are given only for rejections (SIP 603 or 486): Q.850 cause 125 maps to
     * RESTRICTED with a localized description, and 17 maps to BUSY, e.g. 486 with 17 gives BUSY,
     * "user busy" and tone 17. Any other pair gives UNKNOWN with an empty reason and tone 27.
     */
    private DisconnectCause setTelecomDisconnectCause(long sipStatusCode, long q850Cause) {
        LogUtil.i(TAG, "statusCode=", sipStatusCode, ",Q.850Cause=", q850Cause);
        int disconnectCode = DisconnectCause.UNKNOWN;
        String disconnectReason = "";
        CharSequence disconnectDescrition = "";
        int toneToPlay = 27;
        // SIP 603 / 486
        boolean isSipStatusReject = (sipStatusCode == 603 || sipStatusCode == 486);
        if (isSipStatusReject && q850Cause == 125) {
            disconnectCode = DisconnectCause.RESTRICTED;
            disconnectReason = "WhiteListRestricted";
            disconnectDescrition = mContext.getText(R.string.incall_error_call_white_list_reject);
            toneToPlay = 27;
        } else if (isSipStatusReject && q850Cause == 17) {
            disconnectCode = DisconnectCause.BUSY;
            disconnectReason = "user busy";
            toneToPlay = 17;
        } else {
            LogUtil.i(TAG, "isSipStatusReject=", isSipStatusReject, ",cause=", q850Cause);
        }
        return new DisconnectCause(disconnectCode, "", disconnectDescrition, disconnectReason, toneToPlay);
    }

    private int getNextCallId() {
        return sNextCallId++;
    }

    /**
     * The method of muting and unmuting
     */
    @Override
    public void onCallAudioStateChanged(CallAudioState state) {
        // Telecom's mute flag is forwarded to the session; if the session or state is null,
        // nothing is forwarded.
        LogUtil.i(TAG, "onCallAudioStateChanged ", state);
        if (mCallSession != null && state != null) {
            if (state.isMuted()) {
                mCallSession.mute();
            } else {
                mCallSession.unMute();
            }
        }
    }

    @Override
    public void onHold() {
        // Only the Telecom state changes here; nothing is sent to the session.
        setOnHold();
    }

    @Override
    public void onUnhold() {
        setActive();
    }

    /**
     * 接听
     */
    @Override
    public void onAnswer(int videoState) {
        // The requested video state is ignored; the session is always accepted with 0.
        if (mCallSession != null) {
            mCallSession.accept(0);
        }
    }

    @Override
    public void onAnswer() {
        onAnswer(0);
    }

    @Override
    public void onReject() {
        // Before the session is terminated, its end cause is set to Q.850 17 ("user busy"), and
        // Telecom is given cause 6 (REJECTED).
        if (mCallSession == null) {
            return;
        }
        HwCallApi.setConfig(23, 69, "1");
        mCallSession.setCustomedCauseAndReason(17, "Q.850", "user busy", "", 0);
        disconnectInternal(6);
    }

    /**
     * While the 408 tone is playing, a disconnect request only stops the tone, whose completion
     * finishes the call. Otherwise the call ends with cause 2 (LOCAL). The QoS receiver also
     * calls this.
     */
    @Override
    public void onDisconnect() {
        if (mTonePlayer != null && mIsTonePlaying) {
            mTonePlayer.stopTone();
            mTonePlayer = null;
            mIsTonePlaying = false;
            return;
        }
        disconnectInternal(2);
    }

    public void setConnectionActive() {
        setActive();
    }

    public void setConnectionHeld() {
        setOnHold();
    }

    /**
     * With a session, terminate is sent to it and the rest of the cleanup is left to the
     * session-state path; without one, the connection is destroyed at once. The cause set here is
     * kept, because onDisconnected only fills in a cause when none is set.
     */
    private void disconnectInternal(int cause) {
        if (mCallSession != null) {
            mCallSession.terminate();
        } else {
            LogUtil.e(TAG, new Object[] {"setConnectionDisconnected, Session is null"});
            destroy();
        }
        setDisconnected(new DisconnectCause(cause));
    }

    /**
     * Returns whether this connection is an incoming call.
     */
    public boolean isIncomingCall() {
        return mIsIncomingCall;
    }

    public int getCallId() {
        return mCallId;
    }

    /**
     * Return the base capabilities to announce to Telecom.
     */
    protected int buildConnectionCapabilities() {
        return Connection.CAPABILITY_MUTE;
    }

    /**
     * Updates the connection capabilities when they differ from the base capabilities.
     */
    protected final void updateConnectionCapabilities() {
        int newCapabilities = buildConnectionCapabilities();
        if (getConnectionCapabilities() != newCapabilities) {
            setConnectionCapabilities(newCapabilities);
        }
    }

    /**
     * Registered in setCallSession and removed in onDisconnected; it passes session status changes
     * to onSessionStateChanged.
     */
    private final CallManager.ICallStateListener mCallStateListener = this::onSessionStateChanged;

    /**
     * Counts consecutive bad QoS reports (value 2) for this connection's session and disconnects
     * once the count reaches 3; reports of 0 or 1, or a missing extra (which defaults to 1), reset
     * the count. For example, 2, 2, 1, 2 leaves a count of 1, while 2, 2, 2 ends the call.
     */
    private BroadcastReceiver mCallQosReportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            Serializable object = intent.getSerializableExtra("call_session");
            if (!(object instanceof CallSession)) {
                return;
            }

            CallSession callSession = (CallSession) object;
            // Reports are matched by comparing the carried CallSession with the one wrapped by
            // this connection's session; reports for other sessions are ignored.
            if (mCallSession != null && callSession.equals(mCallSession.getCallSession())) {
                int qos = intent.getIntExtra("call_qos", 1);
                switch (qos) {
                    case 2:
                        mQosQualityBadTimes++;
                        if (mQosQualityBadTimes >= QOS_QUALITY_BAD_MAX_TIMES) {
                            LogUtil.i(TAG, "Disconnect call for qos quality too bad.");
                            onDisconnect();
                        }
                        break;
                    case 0:
                    case 1:
                        mQosQualityBadTimes = QOS_QUALITY_BAD_TIMES_DEFAULT_VALUE;
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
