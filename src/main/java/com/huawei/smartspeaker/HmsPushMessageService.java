/*
 * Handles push tokens and messages from the HMS push SDK. Both callbacks first pass through the
 * same FrequencyLimiter using the same key string, so tokens and messages draw on one allowance. A
 * new token goes to the family call service. A message is dropped when the stored "push_switch" is
 * "false"; otherwise its data JSON is classed as an incoming call, a contact phone number change
 * or neither. Incoming calls either log in the running call service or wake the device and launch
 * MainActivity with the trace id. Every message that gets past the limiter and switch ends with an
 * analytics event.
 */
package com.huawei.smartspeaker;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.CommonUtil;
import app.core.ContactNumberManager;
import app.core.FamilyCallManager;
import app.core.FamilyCallService;
import app.core.FrequencyLimiter;
import app.core.HiAnalyticsHelper;
import app.core.UidManager;
import app.core.VoipCallHelper;

/**
 * Receives tokens and messages sent by HMS Core Push SDK.
 *
 */
public class HmsPushMessageService extends HmsMessageService {
    private static final String TAG = HmsPushMessageService.class.getSimpleName();

    /**
     * Taken from FrequencyLimiter.Holder when the service instance is created and used by both
     * callbacks.
     */
    private FrequencyLimiter accessChecker = FrequencyLimiter.Holder.getInstance();

    /**
     * define onNewToken method
     *
     * @param token push token of this application
     */
    @Override
    public void onNewToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (!accessChecker.tryAcquire("com.huawei.smartspeaker.HmsPushReceiver")) {
            AppLogger.warnLog(TAG, "HmsPushReceiver onToken access forbidden");
            return;
        }
        FamilyCallManager manager = FamilyCallManager.getInstance(getApplicationContext());
        // Without a manager or its call service, the token is dropped, not kept for later.
        if (manager == null || manager.familyCallService == null) {
            return;
        }

        manager.familyCallService.setPushToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message == null) {
            return;
        }
        if (!accessChecker.tryAcquire("com.huawei.smartspeaker.HmsPushReceiver")) {
            AppLogger.warnLog(TAG, "HmsPushReceiver onPushMsg access forbidden");
            return;
        }
        AppLogger.infoLog(TAG, "onMessageReceived");
        Object pushSwitchObj = DbConfig.get("push_switch");
        if (pushSwitchObj instanceof String) {
            String pushSwitch = (String) pushSwitchObj;
            // Only the exact string "false" disables handling; a missing value, a non-string or
            // any other text lets messages through. Returning here also skips the analytics report
            // at the end.
            if (!TextUtils.isEmpty(pushSwitch) && TextUtils.equals(pushSwitch, "false")) {
                AppLogger.infoLog(TAG, "pushSwitch value is :", pushSwitch);
                return;
            }
        }
        String content = message.getData();
        // An empty payload is only logged; the analytics event below is still sent.
        if (TextUtils.isEmpty(content)) {
            AppLogger.warnLog(TAG, "message is empty");
        } else {
            AppLogger.infoLog(TAG, "parsePushMessage");
            if (isIncomingCallMessage(content)) {
                AppLogger.infoLog(TAG, "callInfo：start app");
                FamilyCallService familyCallService = FamilyCallManager.getFamilyCallService();
                if (familyCallService != null) {
                    // When the call service already exists, the trace id goes to it directly and
                    // no activity is started.
                    familyCallService.loginFromPushMsg(getTraceId(content));
                    AppLogger.infoLog(TAG, "callInfo：app has been started");
                } else if (!VoipCallHelper.canDrawOverlays(this)) {
                    AppLogger.warnLog(TAG, "hms push has no overlay permission");
                } else {
                    Object powerService = getApplicationContext().getSystemService(Context.POWER_SERVICE);
                    PowerManager.WakeLock thisWakeLock = null;
                    if (powerService instanceof PowerManager) {
                        // The wake lock is tagged "AiSpeaker:hiCall". If the power service is
                        // unavailable, the activity is still started without a lock.
                        thisWakeLock = ((PowerManager) powerService).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, "AiSpeaker:hiCall");
                    }
                    if (thisWakeLock != null) {
                        AppLogger.infoLog(TAG, "acquire wake lock");
                        // acquire with a timeout releases the lock by itself after 60000 ms, which
                        // is why no explicit release follows.
                        thisWakeLock.acquire(60000L);
                    } else {
                        AppLogger.warnLog(TAG, "acquire wake lock failed");
                    }
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("traceId", getTraceId(content));
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // service context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else if (isPhoneNumberChangeMessage(content)) {
                AppLogger.infoLog(TAG, "processPhoneNumberChanged message");
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String phoneNumber = jsonObject.optString("content1");
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        FamilyCallManager manager = FamilyCallManager.getInstance((Context) null);
                        ContactNumberManager phoneNumberIndex = null;
                        if (manager != null && manager.familyCallCoordinator != null) {
                            phoneNumberIndex = manager.familyCallCoordinator.phoneNumberIndex;
                        }
                        if (phoneNumberIndex != null) {
                            List<String> numberList = phoneNumberIndex.getNumberList();
                            // An empty stored number list leaves nothing to compare, so the
                            // message is ignored.
                            if (!numberList.isEmpty()) {
                                int size = numberList.size();
                                String existsPhoneName = numberList.get(0);
                                // If the only stored number equals the changed number, event 10
                                // "del" is sent; otherwise the selected numbers are brought in step with the cache.
                                if (size == 1 && existsPhoneName != null && existsPhoneName.equals(phoneNumber)) {
                                    FamilyCallManager instance = FamilyCallManager.getInstance((Context) null);
                                    if (instance != null) {
                                        instance.sendEvent(10, "del");
                                    }
                                } else {
                                    // Taken when the list holds one number that differs from
                                    // content1, or when it holds two or more numbers.
                                    phoneNumberIndex.checkAndUpdateSelectedNumber(phoneNumberIndex.familyContext.accountId);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    AppLogger.errorLog(TAG, "get number message fail");
                }
            } else {
                AppLogger.warnLog(TAG, "do nothing content");
            }
        }
        // A missing uid becomes "" before masking, so the report still goes out.
        String uid = UidManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BI_key_user_id", CommonUtil.maskUserId(uid));
            // The start time is the moment of handling, in epoch milliseconds, not a time taken
            // from the message.
            jsonObject.put("BI_key_starttimestr", System.currentTimeMillis());
            HiAnalyticsHelper.getInstance().reportEventForObject(jsonObject, "BIReportTypeAppPush");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "reportAddDevice error");
        }
    }

    /**
     * True only for JSON with a non-empty "traceId" and a "title" exactly equal to "Tunnel";
     * invalid JSON is logged and gives false.
     */
    private static boolean isIncomingCallMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String traceId = jsonObject.optString("traceId");
            String title = jsonObject.optString("title");
            // 判断来电弹框的traceId和title是否为空
            if (TextUtils.isEmpty(traceId) || TextUtils.isEmpty(title)) {
                return false;
            }
            if ("Tunnel".equals(title)) {
                AppLogger.infoLog(TAG, "isPushMsgForIncomingCall traceId:", traceId);
                return true;
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "get incoming call message fail");
        }
        return false;
    }

    /**
     * optString gives "" for a missing key and invalid JSON also gives "", so callers never
     * receive null.
     */
    private static String getTraceId(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            return jsonObject.optString("traceId");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "get trace message fail");
        }
        return "";
    }

    /**
     * True only when "title" is exactly "PhoneNumberChange" and "content1" starts with "+86"; any
     * other prefix, an empty field or invalid JSON gives false.
     */
    private static boolean isPhoneNumberChangeMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String title = jsonObject.optString("title");
            String phoneNumber = jsonObject.optString("content1");
            // 判断主联系人号码变更的title和number是否为空
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(phoneNumber)) {
                return false;
            }
            if ("PhoneNumberChange".equals(title) && phoneNumber.startsWith("+86")) {
                return true;
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "get number changed message fail");
        }
        return false;
    }
}
