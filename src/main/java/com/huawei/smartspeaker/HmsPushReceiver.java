/*
 * Handles push-service callbacks: it stores the push token and processes incoming push messages.
 * The token and message callbacks both pass through a shared frequency limiter. Each accepted
 * message is reported to analytics and dropped if the stored push switch is "false"; otherwise it
 * is decoded as UTF-8. Device messages are parsed into a PushCmdBean. Call messages either open
 * MainActivity or start CaasVoipService with IncomingCallListener registered, and that listener
 * opens the app when the call is not rejected and then stops the service.
 */
package com.huawei.smartspeaker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hilink.common.push.PushCmdBean;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.rnbridge.bridge.CallCaasManager;
import com.huawei.hilink.rnbridge.bridge.activity.CaasVoipService;
import com.huawei.hms.support.api.push.PushReceiver;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.FrequencyLimiter;
import app.core.HiAnalyticsHelper;
import app.core.UidManager;
import com.huawei.hilink.common.log.LogUtil;

/**
 * 华为推送
 *
 */
public class HmsPushReceiver extends PushReceiver {
    private static final String TAG = "HmsPushReceiver";

    /**
     * onToken and onPushMsg call tryAcquire with the same key, so they share whatever limit the
     * limiter keeps for it.
     */
    private FrequencyLimiter accessChecker = FrequencyLimiter.Holder.getInstance();

    private String receiverName = "com.huawei.smartspeaker.HmsPushReceiver";

    /**
     * 接收推送token
     */
    @Override
    public void onToken(Context context, String token) {
        // A rejected call drops the token; nothing here retries it.
        if (!accessChecker.tryAcquire(receiverName)) {
            LogUtil.warn(TAG, "HmsPushReceiver onToken access forbidden");
            return;
        }
        CallCaasManager.getInstance().setPushToken(token);
        LogUtil.info(TAG, "receive push token");
    }

    /**
     * Push state changes are ignored.
     */
    @Override
    public void onPushState(Context context, boolean update) {
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        if (context == null) {
            return;
        }
        if (msg == null) {
            return;
        }
        // The limiter is checked only after the null checks, so a null context or message never
        // reaches tryAcquire.
        if (!accessChecker.tryAcquire(receiverName)) {
            LogUtil.warn(TAG, "HmsPushReceiver onPushMsg access forbidden");
            return;
        }
        // The token is written to the log only in masked form.
        LogUtil.info(TAG, "receive onPushMsg ,deviceToken is ", CommonLibUtil.formatStringByStar(token));

        // 上报推送统计事件
        String userID = UidManager.getInstance().getUid();
        // A missing user id becomes an empty string, so the analytics event is still sent.
        if (TextUtils.isEmpty(userID)) {
            userID = "";
        }
        try {
            JSONObject argJsonObj = new JSONObject();
            argJsonObj.put("BI_key_user_id", CommonLibUtil.getSecureUserId(userID));
            // The start time is recorded in epoch milliseconds at the moment of receipt.
            argJsonObj.put("BI_key_starttimestr", System.currentTimeMillis());
            HiAnalyticsHelper.getInstance().reportEventForObject(argJsonObj, "BIReportTypeAppPush");
        } catch (JSONException e) {
            LogUtil.error(TAG, "reportAddDevice error");
        }

        // 控制是否接收推送通知消息
        Object push = DbConfig.get("push_switch");
        // Only the exact String "false" suppresses the message; a missing value, another type or
        // any other text lets it through.
        if (push instanceof String) {
            String pushswitch = (String) push;
            if (!TextUtils.isEmpty(pushswitch) && TextUtils.equals(pushswitch, "false")) {
                LogUtil.info(TAG, "pushSwitch value is :", pushswitch);
                return;
            }
        }

        parsePushMessage(context, msg);
    }

    /**
     * 解析推送消息带语音相关的消息
     *
     * @param context Context
     * @param msgData 推送消息
     * @return PushCmdBean
     */
    private static PushCmdBean parsePushMessage(Context context, byte[] msgData) {
        // This stays null for call messages and unrecognized content, so only a device message can
        // return a bean.
        PushCmdBean pushCmdBean = null;
        try {
            String msg = new String(msgData, "UTF-8");
            LogUtil.info(TAG, "get push message");

            if (TextUtils.isEmpty(msg)) {
                return null;
            }

            // Both words must appear somewhere in the text. Every occurrence is renamed, including
            // inside values; for example, {"DeviceName":"a","SSID":"b"} becomes
            // {"deviceName":"a","ssid":"b"} before Gson parses it.
            if (msg.contains("DeviceName") && msg.contains("SSID")) {
                // 统一推送参数名后解析
                String replaceRet = msg.replace("DeviceName", "deviceName").replace("SSID", "ssid");
                pushCmdBean = new Gson().fromJson(replaceRet, PushCmdBean.class);
                if (pushCmdBean != null && pushCmdBean.getNotifyBean() != null &&
                        !TextUtils.isEmpty(pushCmdBean.getNotifyBean().getDeviceName())) {
                    LogUtil.info(TAG, "getMsgType true");
                }
            } else if (msg.contains("callInfo")) {
                // 来电消息
                CallCaasManager.getInstance().removeAppNetworkRestrict(context);
                // The whole raw message text is passed to the whitelist check.
                boolean isWhiteList = CallCaasManager.getInstance().isInPresetWhiteList(msg);
                LogUtil.info(TAG, "start app and isWhiteList value is:", isWhiteList);
                if (isWhiteList) {
                    // 被叫,APP预置白名单
                    Intent intent = new Intent(context, MainActivity.class);
                    // NEW_TASK is required because a receiver's context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // 被叫不在预置白名单
                    Context appContext = context.getApplicationContext();
                    // When isCaasInit reports true, this branch starts nothing.
                    if (!CallCaasManager.getInstance().isCaasInit()) {
                        // The listener is set before the service starts and is cleared again below
                        // if the service cannot be found.
                        CallCaasManager.getInstance().setCallInvitationListener(new IncomingCallListener());
                        Intent serviceIntent = new Intent(appContext, CaasVoipService.class);
                        try {
                            ComponentName componentName;
                            // From API 26, starting a service from the background requires
                            // startForegroundService, and the started service must then call
                            // startForeground.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // 高版本要求调用startForegroundService
                                componentName = appContext.startForegroundService(serviceIntent);
                                LogUtil.info(TAG, "startForeS");
                            } else {
                                componentName = appContext.startService(serviceIntent);
                            }
                            // A null ComponentName means no matching service exists, so the app is
                            // opened directly instead.
                            if (componentName == null) {
                                // 服务启动失败时直接拉起APP
                                LogUtil.warn(TAG, "start CaasVoipService fail, redirect push the APP");
                                CallCaasManager.getInstance().setCallInvitationListener(null);
                                appContext.startActivity(new Intent(appContext, MainActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        } catch (SecurityException e) {
                            // Only the error is logged; the listener set above stays registered.
                            LogUtil.error(TAG, "error start service");
                        }
                    }
                }
            } else {
                LogUtil.warn(TAG, "do nothing content");
            }
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // On an error, the method returns whatever was built so far, which is null if Gson
            // failed.
            LogUtil.error(TAG, "initPushCmdBean get exception");
        }
        return pushCmdBean;
    }

    /**
     * This class is static, so it holds no reference to the receiver instance, which the platform
     * uses for a single broadcast.
     */
    public static final class IncomingCallListener implements CallCaasManager.CallInvitationListener {
        @Override
        public final void onIncoming(Context context, String callee, boolean reject) {
            if (context == null) {
                return;
            }
            LogUtil.info(TAG, "onIncoming isReject = ", reject);
            // The activity opens only for a call that is not rejected, but the service is stopped
            // in both cases.
            if (!reject) {
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
            }
            Intent serviceIntent = new Intent(context, CaasVoipService.class);
            context.stopService(serviceIntent);
        }
    }
}
