/*
 * Handles a missing password either by telling the UI to collect the one-time code or by
 * registering a data-SMS receiver that extracts the code itself. onPasswordMissed reads the same
 * parse-mode and port config as the reconfig handler and chooses between these paths. The receiver
 * decodes the SMS, ignores reconfig trigger messages, passes the first run of digits to
 * SciCfg.startHttpsWithOTP, and sends an unknown-error disconnect broadcast when nothing usable is
 * found. A static flag records registration, so a second unregister call does nothing.
 */
package com.huawei.rcs.login.ntyhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseUdhSmsHandler {
    private static final String TAG = "ParseUdhSmsReceiver";

    private final static String UI_PARSE_SMS = "1";
    private static final String SDK_PARSE_SMS = "0";
    private final static String DEFAULT_UDH_SMS_PORT = "37273";
    private static final String DEFAULT_NORMAL_SMS_PORT = "0";
    /**
     * Overwritten on each onPasswordMissed call with the configured port, which defaults to
     * "37273".
     */
    private static String SmsPort = "";
    /**
     * Set after registerReceiver returns and cleared on unregister, so
     * unregisterParseUdhSmsReceiver acts only after a register call.
     */
    private static boolean mIsReceiverRegistered = false;

    private static BroadcastReceiver mParseUdhSmsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String msg = parseVerifyCodeSms(context, intent);
            // parseVerifyCodeSms returns either the whole body of a reconfig SMS or a digit
            // string, and this check tells the two apart; a reconfig SMS leads to neither an OTP
            // request nor an error broadcast.
            if (msg != null && !msg.equals("")) {
                if (isReconfigSms(context, msg)) {
                    return;
                }

                SciCfg.startHttpsWithOTP("", msg);
            } else {
                sendUnknowErrorBroadcast(context);
            }
        }
    };

    public static void onPasswordMissed(Context context, String cookie) {
        String parseSms = LoginApi.getConfig(68,
                Integer.MAX_VALUE);
        if (parseSms == null || parseSms.equals("")) {
            parseSms = ParseUdhSmsHandler.SDK_PARSE_SMS;
        }

        SmsPort = LoginApi.getConfig(67,
                Integer.MAX_VALUE);
        if (SmsPort == null || SmsPort.equals("")) {
            SmsPort = ParseUdhSmsHandler.DEFAULT_UDH_SMS_PORT;
        }

        // The UI path is taken when config key 68 is "1" or the port is "0". Any other mode value,
        // such as "2", with a nonzero port falls to the SDK path. Both values empty gives "0" and
        // "37273", so the SDK registers the receiver.
        if (parseSms.equals(UI_PARSE_SMS) || SmsPort.equals("0")) {
            SciLog.d(TAG, "UI parse OTP udh sms");
            SciLog.logNty(TAG, "send Password Missed broadcast to UI");
            Intent intent = new Intent("com.huawei.rcs.login.PASSWORD_MISSED");
            intent.putExtra("reason", 20);
            if(cookie != null){
                intent.putExtra("cookie", cookie);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            SciLog.d(TAG, "SDK parse OTP udh sms");
            registerParseUdhSmsReceiver(SmsPort);
        }
    }

    /**
     * @param smsPort
     */
    private static void registerParseUdhSmsReceiver(String smsPort) {
        IntentFilter filter = new IntentFilter(
                "android.intent.action.DATA_SMS_RECEIVED");
        filter.addDataScheme("sms");
        filter.addDataAuthority("localhost", smsPort);
        // Registration uses the context held by _LoginApi, and unregistering uses the same
        // context.
        _LoginApi.mContext.registerReceiver(mParseUdhSmsReceiver, filter);
        mIsReceiverRegistered = true;
    }

    public static void unregisterParseUdhSmsReceiver() {
        if (!mIsReceiverRegistered) {
            return;
        }
        _LoginApi.mContext.unregisterReceiver(mParseUdhSmsReceiver);
        mIsReceiverRegistered = false;
    }

    /*
     * parse SMS, to get the digital verification code, or reconfig
     * redirect-address or DM-address
     */
    private static String parseVerifyCodeSms(Context context, Intent intent) {
        // Unlike parseTriggerSms, a UTF-16BE failure here leaves content empty, so the method
        // returns null instead of stopping at the catch.
        byte[] data = null;
        Bundle bundle = null;
        String content = "";

        try {
            bundle = intent.getExtras();
        } catch (Exception e) {
            LogApi.e(TAG, "parseVerifyCodeSms exception : " + e.getMessage());
        }

        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage[] messages = new SmsMessage[pdus.length];

            // For a multi-PDU SMS, only the user data of the last PDU that has any is kept.
            for (int i = 0; i < messages.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                if (messages[i] != null) {
                    byte[] receiveByte = messages[i].getUserData();
                    if (receiveByte != null) {
                        data = messages[i].getUserData();
                    }
                }
            }
        }
        
        if (data == null) {
            return null;
        }

        try {
            content = new String(data, "UTF-16BE");
        } catch (UnsupportedEncodingException e) {
            LogApi.d(TAG,
                    "parseVerifyCodeSms() fail, take place  UnsupportedEncodingException ");
        }
        LogApi.d(TAG, "parseVerifyCodeSms() msgBody length = " + content.length());

        String ret = null;
        if (content.length() > 0) {
            if (isReconfigSms(context, content)) {
                return content;
            } else {
                
                // Only the first run of digits is returned: "code 4821, valid 5 min" gives "4821",
                // and "12 34" gives "12". A body without digits gives null.
                Pattern pattern = Pattern.compile("\\d+"); // 数字表达式
                Matcher matcher = pattern.matcher(content);
                if (matcher.find()) {
                    ret = matcher.group();
                    return ret;
                }
            }
        }
        return null;
    }

    /**
     * Checks whether the message body is a reconfig trigger SMS.
     */
    private static boolean isReconfigSms(Context context, String content) {
        // Uses the same trigger test as parseTriggerSms: an exact match of subscriber id +
        // "-rcscfg" first, then of the DM private user identity + "-rcscfg".
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getSubscriberId();
        String receiveCntnt = IMSI + "-rcscfg";
        
        if(content.equals(receiveCntnt)){//重配置短信
            return true;
        }else{
            String ID = SciCfg.getDmParam("./3GPP_IMS/RCS/Private_user_identity");
            receiveCntnt = ID + "-rcscfg";
            
            if(content.equals(receiveCntnt)){
                return true;
            }
        }
        return false;
    }

    private static void sendUnknowErrorBroadcast(Context context) {
        SciLog.logNty(TAG,
                "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason unknow");
        Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intent.putExtra("old_status",
                SciSys.getServerLoginStatus());
        intent.putExtra("new_status", 2);
        // Reason 6 is the value mapReason gives any unlisted native reason, sent with new_status 2
        // as a disconnect.
        intent.putExtra("reason", 6);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
