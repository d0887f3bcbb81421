/*
 * Watches for a data SMS on a configured port and, when its body names this device's subscriber id
 * or its private user identity followed by "-rcscfg", logs the user out and sends a
 * parameter-reconfig broadcast to the UI. registerNetCfgTriggerReceiver first calls
 * isSdkParseUdhSms, which decides whether this layer parses the SMS and also stores the port the
 * intent filter is built with, so the port is set only after that call. The shared static receiver
 * runs parseTriggerSms on each matching SMS and calls reStartRCS when it returns true.
 * Unregistering later uses the context saved at registration.
 */
package com.huawei.rcs.login.ntyhandler;

import android.app.NotificationManager;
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
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;

import java.io.UnsupportedEncodingException;

public class NtyDmParmSmsReconfig {
    private static final String TAG = "NtyDmParmSmsReconfig";

    private static final String SDK_PARSE_SMS = "0";
    private final static String DEFAULT_UDH_SMS_PORT = "37273";
    private static final String DEFAULT_NORMAL_SMS_PORT = "0";
    /**
     * Filled from config key 67 by isSdkParseUdhSms, and empty until that method runs; it then
     * becomes the authority port in the intent filter.
     */
    private static String SmsPort = "";
    /**
     * Set by registerNetCfgTriggerReceiver; unregistering uses this saved context rather than its
     * own argument.
     */
    private static Context mContext;

    /**
     * A single static receiver is shared by register and unregister, so unregister removes the
     * same object that was registered.
     */
    private static BroadcastReceiver NetCfgTriggerReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            SciLog.d(TAG, "NetCfgTrigger broadcast receive");
            /*
             * parse sms passed, re-start rcs progress
             */
            if (parseTriggerSms(context, intent)) {
                reStartRCS(context);
            }

        }
    };

    /**
     * Register NetCfgTrigger receiver
     *
     * @param context
     */
    public static void registerNetCfgTriggerReceiver(Context context) {
        mContext = context;
        // Must run before the filter is built because it also fills SmsPort.
        if (isSdkParseUdhSms()) {
            SciLog.d(TAG, "SDK reconfig DM param");
            IntentFilter filter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
            filter.addDataScheme("sms");
            // Only data-scheme SMS sent to this port reach the receiver, for example "37273" when
            // config key 67 is empty.
            filter.addDataAuthority("localhost", SmsPort);
            mContext.registerReceiver(NetCfgTriggerReceiver, filter);
        } else {
            SciLog.d(TAG, "UI reconfig DM param");
        }
    }

    /**
     * unregister NetCfgTrigger receiver
     *
     * @param context
     */
    public static void unRegisterNetCfgTriggerReceiver(Context context) {
        // Re-evaluates the config, so the receiver is removed only under the same condition that
        // made register add it.
        if (isSdkParseUdhSms()) {
            mContext.unregisterReceiver(NetCfgTriggerReceiver);
        }
    }

    /**
     * Returns true when the value at config key 68 is "0" (an empty value counts as "0") and the
     * port is anything but "0". For example, both values empty gives "0" and "37273", so the
     * result is true, while "1" at key 68 gives false whatever the port. As a side effect it
     * overwrites the static SmsPort.
     */
    private static boolean isSdkParseUdhSms() {
        String parseSms = LoginApi.getConfig(68,
                Integer.MAX_VALUE);
        if (parseSms == null || parseSms.equals("")) {
            parseSms = SDK_PARSE_SMS;
        }

        SmsPort = LoginApi.getConfig(67, Integer.MAX_VALUE);
        if (SmsPort == null || SmsPort.equals("")) {
            SmsPort = DEFAULT_UDH_SMS_PORT;
        }

        return (parseSms.equals(SDK_PARSE_SMS) && !SmsPort.equals(DEFAULT_NORMAL_SMS_PORT));
    }


    private static void reStartRCS(Context context) {
        SciCfg.setVers(0, 0);
        // 取消 所有未读消息通知
        NotificationManager notManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notManager.cancelAll();

        // Logout is requested before the broadcast goes out, and listeners of PARAM_RECONFIG
        // receive reason 39.
        LoginApi.logout();
        Intent intent = new Intent("com.huawei.rcs.login.PARAM_RECONFIG");
        intent.putExtra("reason", 39);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_PARAM_RECONFIG: notify UI logout");
    }

    /**
     * Returns true only when the decoded body exactly equals subscriber id + "-rcscfg" or the DM
     * private user identity + "-rcscfg". Missing extras, no user data or a decoding failure all
     * give false.
     */
    private static boolean parseTriggerSms(Context context, Intent intent) {
        byte[] data = null;
        Bundle bundle = null;
        String content = "";

        try {
            bundle = intent.getExtras();
        } catch (Exception e) {
            LogApi.e(TAG, "parseTriggerSms exception : " + e.getMessage());
        }

        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage[] messages = new SmsMessage[pdus.length];

            // For a multi-PDU SMS, each later message with user data replaces data, so only the
            // last one is decoded rather than a joined body.
            for (int i = 0; i < messages.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                if (messages[i] != null) {
                    byte[] receiveByte = messages[i].getUserData();
                    if (receiveByte != null) {
                        data = messages[i].getUserData();
                    }
                }
            }

            if (data == null) {
                return false;
            }

            try {
                // User data is read as UTF-16BE at two bytes per character, so 24 bytes yield a
                // 12-character string.
                content = new String(data, "UTF-16BE");
            } catch (UnsupportedEncodingException e) {
                LogApi.e(TAG, "msgBody turn to UTF-16BE failed.");
                return false;
            }
            LogApi.i(TAG, "msgBody = " + content);
        }

        if (content.length() > 0) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = telephonyManager.getSubscriberId();
            String triggerContent = imsi + "-rcscfg";

            // With subscriber id "12345", only a body of exactly "12345-rcscfg" matches here. The
            // identity check runs only when this test fails.
            if (content.equals(triggerContent)) {
                return true;
            } else {
                String mdn = SciCfg
                        .getDmParam("./3GPP_IMS/RCS/Private_user_identity");
                triggerContent = mdn + "-rcscfg";
                if (content.equals(triggerContent)) {
                    return true;
                }
            }
        }

        return false;
    }

}
