/*
 * Tracks circuit-switched call state from telephony broadcasts and reports each transition through
 * SciCall's CS notifications. onReceive handles outgoing-call and phone-state intents and updates
 * static flags shared by every instance: whether a ringing call was seen and whether the line is
 * idle. Other code reads the idle flag through isCSCallStateIdle. isCSCallHoldVoip decides whether
 * off-hook is reported for calls that did not ring first, and setMonitorCSCallState can switch all
 * handling off.
 */
package com.huawei.rcs.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCall;

public class CSCallStateReceiver extends BroadcastReceiver {

    private static final String TAG = "V2OIP";
    /**
     * Set on RINGING and cleared on IDLE, so OFFHOOK can tell an answered incoming call from an
     * outgoing one.
     */
    private static boolean isCSCallIncoming = false;
    private static boolean isCSCallStateIdle = true;
    private static final String REGEX_CONSTANT_NUMBERS = "[0-9]+";
    /**
     * When false, OFFHOOK is reported only if a RINGING broadcast came first.
     */
    private static boolean isCSCallHoldVoipFlag = true;
    private static boolean ifMonitorCSCallState = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            LogApi.d(TAG, "CSCallStateReceiver onReceive: action " + intent.getAction() +
                    " ifMonitorCSCallState = " + ifMonitorCSCallState);

            // While monitoring is off, broadcasts are dropped and the static flags keep their last
            // values.
            if (!ifMonitorCSCallState) {
                return;
            }

            String action = intent.getAction();
            if (null == action) {
                LogApi.e(TAG, "CSCallStateReceiver action is null");
                return;
            }
            if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                // if is new outgoing call
                String number = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
                LogApi.d(TAG, "CSCallStateReceiver onReceive outgoing numuber: " + number);

                if (!SysApi.PhoneUtils.isSimCardReady(context)) {
                    LogApi.d(TAG, "CSCallStateReceiver SimCard is not ready");
                    return;
                }
                // Only all-digit numbers are reported, so a number with a leading "+" or with "*"
                // or "#" fails the regex and leaves the idle flag unchanged.
                if ((null != number) && number.matches(REGEX_CONSTANT_NUMBERS)) {
                    SciCall.notifyCSOutgoing(number);
                    isCSCallStateIdle = false;
                }
            } else {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                LogApi.d(TAG, "CSCallStateReceiver onReceive: cscall state " + state +
                        " number = " + number);

                // The three states are tested separately, so a missing or unknown state changes
                // nothing.
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    isCSCallStateIdle = false;

                    LogApi.d(TAG, "CSCallStateReceiver in isCSCallIncoming set isCSCallIncoming true");
                    isCSCallIncoming = true;
                    if (!TextUtils.isEmpty(number)) {
                        SciCall.notifyCSIncoming(number);
                    }
                }
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    isCSCallStateIdle = true;
                    LogApi.d(TAG, "CSCallStateReceiver in EXTRA_STATE_IDLE set isCSCallIncoming false");
                    isCSCallIncoming = false;
                    SciCall.notifyCSIdle();
                }
                if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                    isCSCallStateIdle = false;

                    LogApi.d(TAG, "CSCallStateReceiver in EXTRA_STATE_OFFHOOK isCSCallIncoming = " +
                            isCSCallIncoming + ", isCSCallHoldVoipFlag = " + isCSCallHoldVoipFlag);
                    // For example, with the flag false an outgoing call sets idle to false, but
                    // its OFFHOOK arrives with isCSCallIncoming false, so notifyCSOffHook is not
                    // called.
                    if (isCSCallHoldVoipFlag || isCSCallIncoming) {
                        SciCall.notifyCSOffHook();
                    }
                }
            }

            LogApi.d(TAG, "CSCallStateReceiver isCSCallIncoming = " + isCSCallIncoming);
            LogApi.d(TAG, "CSCallStateReceiver isCSCallStateIdle = " + isCSCallStateIdle);
        } catch (Exception e) {
            // A failure in any notify call is only logged, and flags already changed before it
            // stay changed.
            LogApi.e(TAG, "CSCallStateReceiver exception : " + e.getMessage());
        }
    }

    /**
     * Starts true and stays true until the first non-idle broadcast is handled.
     */
    public static boolean isCSCallStateIdle() {
        return isCSCallStateIdle;
    }

    /**
     * 设置V2OIP状态
     * @param flag true/false
     */
    public static void isCSCallHoldVoip(boolean flag) {
        LogApi.d(TAG, "isCSCallHoldVoip set isCSCallHoldVoipFlag = " + flag);
        isCSCallHoldVoipFlag = flag;
    }

    /**
     * 判断是否监听CS来话状态
     * @return indicate whether monitor CS incoming
     */
    protected static boolean ifMonitorCSCallState() {
        return ifMonitorCSCallState;
    }

    /**
     * 设置需要监听CS来话
     * @param ifMonitor 是否监听
     */
    protected static void setMonitorCSCallState(boolean ifMonitor) {
        CSCallStateReceiver.ifMonitorCSCallState = ifMonitor;
    }
}
