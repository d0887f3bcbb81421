/*
 * Lazily created singleton that forwards page lifecycle, report and custom events to the
 * HiAnalytics SDK. createBiSdkConfig must run first: it stores the Context and turns reporting on,
 * and until mContext is set the handler drops every message. Page and event calls check user
 * consent through DataBaseCallBack. They then either post a message to a private HandlerThread,
 * where HiAnalyticsHandler calls the SDK under LOCK, or, for synchronous events, call the SDK on
 * the caller's thread. Event JSON built here gets a report time and a per-process random id before
 * sending.
 */
package com.huawei.hilink.common.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.hianalytics.v2.HiAnalytics;
import com.huawei.hianalytics.v2.HiAnalyticsConf;
import com.huawei.hilink.common.log.LogUtil;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * hi分析打点
 */
public class HiAnalyticsUtil {
    private static final String TAG = "HiAnalyticsUtil";

    /**
     * Used both by getInstance's double-checked creation and by every SDK call on the handler
     * thread, so those calls are serialized with each other and with first creation.
     */
    private static final Object LOCK = new Object();

    /**
     * These constants drive getUniqueId: CHANGE_CHAR is the code of 'a', so adding a value below
     * FIGURE_LIMIT (26) gives 'a' to 'z', and NUMBER_MAX (10) of the NUMBER_LIMIT (36) residues
     * select a digit.
     */
    private static final int FIGURE_LIMIT = 26;

    private static final int NUMBER_LIMIT = 36;

    private static final int NUMBER_MAX = 10;

    private static final int CHANGE_CHAR = 97;

    /**
     * RANDOM_MAX is the id length; BUFFER_CAPACITY is only the builder's initial size, and the
     * builder grows to hold all 32 characters.
     */
    private static final int RANDOM_MAX = 32;

    private static final int BUFFER_CAPACITY = 16;

    /**
     * Bundle keys that carry the event type and JSON text from onEvent to onBiEvent on the handler
     * thread.
     */
    private static final String TAG_BI_EVENT_TYPE = "eventtype";

    private static final String TAG_BI_EVENT_MSG = "eventmsg";

    /**
     * Chosen by getUrlByLocationType: CN maps to CN_URL, EUROPE to CN_TEST_URL, and anything else,
     * ASIA included, to an empty string.
     */
    private static final String CN_URL = "https://analytics.alpha-service.example:6447/";

    private static final String CN_TEST_URL = "https://archive.beta-staging.example:6447/";

    /**
     * Message codes dispatched in HiAnalyticsHandler.handleMessage.
     */
    private static final int MSG_BI_ON_RESUME = 0;

    private static final int MSG_BI_ON_PAUSE = 1;

    private static final int MSG_BI_ON_REPORT = 2;

    private static final int MSG_BI_ON_EVENT = 3;

    /**
     * volatile so that the unsynchronized read in getInstance sees a fully constructed instance.
     */
    private static volatile HiAnalyticsUtil sInstance = null;

    /**
     * Static and set only by createBiSdkConfig; the handler thread and onEventSync pass it to the
     * SDK.
     */
    private static Context mContext = null;

    /**
     * Both flags start false and become true only in initBiSdkConfig, so page and event reporting
     * stay off until the SDK config is built.
     */
    private static boolean isReportPageEnable = false;

    private static boolean isReportEventEnable = false;

    /**
     * Null until setDataBaseCallBack is called; while null, checkIsAgreement returns false and
     * every consent-gated report is dropped.
     */
    private DataBaseCallBack mDataBaseCallBack = null;

    /**
     * Overwritten with the callback's answer on each checkIsAgreement call.
     */
    private boolean isAgreeUserProtocol = false;

    /**
     * 定义一个私有Handler
     */
    private Handler mHandler = null;

    /**
     * 随机生成的打点唯一标识，当前进程内唯一
     */
    private String uniqueId = "";

    /**
     * uniqueId is generated once here, so every event from this process carries the same id;
     * messages posted to mHandler run on the new thread, not the caller's.
     */
    private HiAnalyticsUtil() {
        // 能放到主线程里去吗？
        HandlerThread handlerThread = new HandlerThread("HiAnalytics");
        handlerThread.start();
        uniqueId = getUniqueId();
        mHandler = new HiAnalyticsHandler(this, handlerThread.getLooper());
    }

    private String getUniqueId() {
        // 创建一个长度是16的buffer
        StringBuilder stringBuilder = new StringBuilder(BUFFER_CAPACITY);
        // 创建一个SecureRandom 类的对象 secRandom
        SecureRandom secRandom = new SecureRandom();
        // for loop 32次，即可生成一个长度为32的字符串，包含了26个小写字母和0-9这10个数字
        for (int i = 0; i < RANDOM_MAX; i++) {
            // 生成随机数后对36取余，余数若小于10则生成一个数字0-9，否则生成一个小写字母a-z
            // 随机生成字符串后，会不停的对它进行append
            if ((secRandom.nextInt(Integer.MAX_VALUE)) % NUMBER_LIMIT < NUMBER_MAX) {
                // The digit comes from a second, fresh draw, not from the remainder just tested: a
                // test draw of 40 gives 40 % 36 = 4, below 10, so a digit is appended, and a
                // second draw of 123 gives 3.
                stringBuilder.append(String.valueOf(secRandom.nextInt(Integer.MAX_VALUE) % NUMBER_MAX));
            } else {
                // A draw of 30 gives 30 % 26 = 4, and 4 + 97 is 'e'.
                stringBuilder.append((char) (secRandom.nextInt(Integer.MAX_VALUE) % FIGURE_LIMIT + CHANGE_CHAR));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * initBiSdkConfig turns both reporting flags on before create runs, even when the location
     * yields an empty URL; mContext must be set here before queued messages can reach the SDK.
     */
    public static void createBiSdkConfig(@NonNull Context context, @NonNull String locationType) {
        HiAnalyticsConf.Builder initConfig = initBiSdkConfig(context, locationType);
        mContext = context;
        LogUtil.i(TAG, "createBiSdKConfig:" + HiAnalytics.getInitFlag());
        initConfig.create();
    }

    private static HiAnalyticsConf.Builder initBiSdkConfig(Context context, String locationType) {
        LogUtil.d(TAG, "initBISDKConfig() locationType = " + locationType);
        HiAnalyticsConf.Builder builder = new HiAnalyticsConf.Builder(context);
        isReportPageEnable = true;
        isReportEventEnable = true;
        // IMEI collection is off, while Android ID and UDID are on.
        builder.setEnableImei(false).setEnableAndroidID(true).setEnableUDID(true);
        String url = getUrlByLocationType(locationType);
        LogUtil.d(TAG, "initBISDKConfig() url = " + CommonLibUtil.formatStringByStar(url));
        // Registered at index 0; for ASIA or an unknown locationType this is an empty string.
        builder.setCollectURL(0, url);
        return builder;
    }

    /**
     * 退出app的打点
     *
     * @param context 上下文
     * @param phoneId 手机ID
     */
    public void reportExitApp(@NonNull Context context, @NonNull String phoneId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BI_key_user_id", phoneId);
            jsonObject.put("BI_key_app_ver", CommonLibUtil.getAppVersionName(context));
            jsonObject.put("BI_key_app_use", "音箱");
            jsonObject.put("BI_key_starttimestr", String.valueOf(System.currentTimeMillis()));
            // reportNormalEvent calls back into this singleton's reportEventForObject, so the
            // event takes the queued, consent-checked path.
            BiReportEventUtil.reportNormalEvent(jsonObject, "BIReportTypeAPPTerminate");
        } catch (JSONException e) {
            LogUtil.e(TAG, "reportExitApp bi report error, Json parse failed");
        }
    }

    /**
     * 记录心跳时间
     *
     * @param phoneId 手机ID
     */
    public void reportHeartBeat(@NonNull String phoneId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BI_key_user_id", phoneId);
            jsonObject.put("BI_key_starttimestr", String.valueOf(System.currentTimeMillis()));
            BiReportEventUtil.reportNormalEvent(jsonObject, "BIReportTypeAPPHeartbeat");
        } catch (JSONException e) {
            LogUtil.e(TAG, "reportHeartBeat bi report error,Json parse failed");
        }
    }

    /**
     * The outer read skips LOCK once the instance exists; the second read inside LOCK stops two
     * racing threads from each building one.
     */
    public static HiAnalyticsUtil getInstance() {
        // 判断是否已经创建了这个单例
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    // 创建单例
                    sInstance = new HiAnalyticsUtil();
                    LogUtil.d(TAG, "HiAnalyticsUtil = " + sInstance);
                }
            }
        }
        return sInstance;
    }

    private static String getUrlByLocationType(String locationType) {
        // Compares against the enum's name, so locationType must be exactly "CN" or "EUROPE" to
        // get a URL.
        if (TextUtils.equals(LocationType.CN.toString(), locationType)) {
            return CN_URL;
        } else if (TextUtils.equals(LocationType.EUROPE.toString(), locationType)) {
            return CN_TEST_URL;
        }
        return "";
    }

    /**
     * on resume
     */
    public void onResume() {
        accordResumeTime();
        // Consent is read from the callback on every call, so a change in the user's choice takes
        // effect on the next resume.
        if (!checkIsAgreement()) {
            return;
        }
        if (isReportPageEnable) {
            // Read into a local once, so the null check and the send use the same handler.
            Handler handler = mHandler;
            if (handler == null) {
                LogUtil.d(TAG, "onResume mHandler is null");
                return;
            }

            // Only the message code is sent; the handler thread supplies mContext when it calls
            // the SDK.
            Message message = handler.obtainMessage(MSG_BI_ON_RESUME);
            handler.sendMessage(message);
        }
    }

    /**
     * onPause
     */
    public void onPause() {
        // Mirrors onResume: consent and the page flag gate a MSG_BI_ON_PAUSE message to the
        // handler thread.
        accordPauseTime();
        if (!checkIsAgreement()) {
            return;
        }
        if (isReportPageEnable) {
            Handler handler = mHandler;
            if (handler == null) {
                LogUtil.d(TAG, "onPause mHandler is null");
                return;
            }

            Message message = handler.obtainMessage(MSG_BI_ON_PAUSE);
            handler.sendMessage(message);
        }
    }

    private void accordPauseTime() {
    }

    private void accordResumeTime() {
    }

    /**
     * Rejects a null type or message before the consent check, then hands the pair to the handler
     * thread in the message's Bundle.
     */
    private void onEvent(String eventType, String eventMsg) {
        if (eventType == null || eventMsg == null) {
            LogUtil.d(TAG, "onEvent: args is null");
            return;
        }
        if (!checkIsAgreement()) {
            return;
        }
        if (isReportEventEnable) {
            Handler handler = mHandler;
            if (handler == null) {
                LogUtil.d(TAG, "onEvent mHandler is null");
                return;
            }
            Message message = handler.obtainMessage(MSG_BI_ON_EVENT);
            // Message.getData creates an empty Bundle when none is attached, so the strings always
            // travel with this message.
            Bundle bundle = message.getData();
            if (bundle != null) {
                bundle.putString(TAG_BI_EVENT_TYPE, eventType);
                bundle.putString(TAG_BI_EVENT_MSG, eventMsg);
            }
            handler.sendMessage(message);
        }

    }

    /**
     * Calls the SDK directly on the caller's thread instead of posting a message; mHandler is
     * checked for null but not used to send.
     */
    private void onEventSync(String eventType, String eventMsg) {
        if (!checkIsAgreement()) {
            return;
        }
        if (isReportEventEnable) {
            if (mHandler == null) {
                LogUtil.d(TAG, "onEventSync mHandler is null");
                return;
            }
            HiAnalytics.onEvent(mContext, eventType, eventMsg);
            // The active-time event triggers clearAppActiveTime after sending, just as the queued
            // path does in onBiEvent.
            if (TextUtils.equals("key_app_activetime", eventType)) {
                LogUtil.d(TAG, "before clearAPPActiveTime() sync");
                clearAppActiveTime();
                LogUtil.d(TAG, "after clearAPPActiveTime() sync");
            }
        }
    }

    /**
     * Package-private entry used by BiReportEventUtil: copies the string map into a JSONObject,
     * stamps it, and picks the synchronous or queued path by isSync. Empty maps and empty event
     * types are dropped before any JSON is built.
     */
    void reportEvent(HashMap<String, String> hashMap, String eventType, boolean isSync) {
        if (hashMap == null || hashMap.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(eventType)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            // A failing entry is logged and skipped, so the rest of the map is still sent.
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                LogUtil.e(TAG, "JSONException error");
            }
        }

        try {
            // Added after the map entries, so a map entry with either of these keys is
            // overwritten.
            jsonObject.put("key_report_time", getCurrentTime());
            jsonObject.put("BI_key_uniqueidforbi", uniqueId);
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException bi report error, Json parse failed");
        }
        if (isSync) {
            onEventSync(eventType, jsonObject.toString());
        } else {
            onEvent(eventType, jsonObject.toString());
        }
    }

    /**
     * reportEventForObject
     *
     * @param jsonObject jsonObject
     * @param eventType  eventType
     */
    public void reportEventForObject(JSONObject jsonObject, String eventType) {
        if (jsonObject == null || eventType == null) {
            return;
        }
        // The time and id are written into the caller's own JSONObject, which keeps these keys
        // afterwards; this path always queues through onEvent and never uses onEventSync.
        try {
            jsonObject.put("key_report_time", getCurrentTime());
            jsonObject.put("BI_key_uniqueidforbi", uniqueId);
            onEvent(eventType, jsonObject.toString());
        } catch (JSONException e) {
            LogUtil.e(TAG, "reportEventForObject failed, json can't parse right");
        }
    }

    /**
     * onExit
     *
     * @param context context
     */
    public void exitApp(@NonNull Context context) {
        // Calls the SDK's onReport on the caller's thread, whereas onReport below posts
        // MSG_BI_ON_REPORT to the handler thread; neither checks consent.
        getInstance().accordPauseTime();
        HiAnalytics.onReport(context);
    }

    /**
     * onReport
     */
    public void onReport() {
        Handler handler = mHandler;
        if (handler == null) {
            LogUtil.d(TAG, "onReport mHandler is null");
            return;
        }
        Message message = handler.obtainMessage(MSG_BI_ON_REPORT);
        handler.sendMessage(message);
    }

    private void clearAppActiveTime() {
        LogUtil.i(TAG, "clearAPPActiveTime()");
    }

    private String getCurrentTime() {
        // A new formatter per call means none is shared between the handler thread and callers;
        // the result is fourteen digits, year down to second, in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 通过回调查询用户是否同意用户协议
     *
     * @return boolean
     */
    private boolean checkIsAgreement() {
        // No callback counts as no consent, so reporting stays off until setDataBaseCallBack is
        // called.
        DataBaseCallBack callBack = mDataBaseCallBack;
        if (callBack == null) {
            return false;
        }
        isAgreeUserProtocol = callBack.checkUserProtocolStatus();
        LogUtil.i(TAG, "setIsAgreeUserProtocol:", isAgreeUserProtocol);
        return isAgreeUserProtocol;
    }

    /**
     * setCallBack
     *
     * @param dataBaseCallBack dataBaseCallBack
     */
    public void setDataBaseCallBack(DataBaseCallBack dataBaseCallBack) {
        this.mDataBaseCallBack = dataBaseCallBack;
    }

    /**
     * The app supplies the consent answer; it is queried on whichever thread makes the report
     * call, not on the handler thread.
     */
    public interface DataBaseCallBack {
        /*
         * 检查用户是否同意用户协议
         */
        boolean checkUserProtocolStatus();
    }

    // 在后台线程中处理打点消息
    private static class HiAnalyticsHandler extends StaticHandler<HiAnalyticsUtil> {
        /**
         * Built by the singleton's constructor with the singleton itself and the HandlerThread's
         * Looper.
         */
        HiAnalyticsHandler(HiAnalyticsUtil referenceObject, Looper looper) {
            super(referenceObject, looper);
        }

        @Override
        public void handleMessage(HiAnalyticsUtil referenceObject, Message msg) {
            if (msg == null) {
                return;
            }
            // Messages that arrive before createBiSdkConfig sets mContext are dropped, not
            // retried.
            if (mContext == null) {
                return;
            }
            switch (msg.what) {
                case MSG_BI_ON_RESUME:
                    synchronized (LOCK) {
                        HiAnalytics.onResume(mContext);
                    }
                    break;
                case MSG_BI_ON_PAUSE:
                    synchronized (LOCK) {
                        HiAnalytics.onPause(mContext);
                    }
                    break;
                case MSG_BI_ON_REPORT:
                    synchronized (LOCK) {
                        HiAnalytics.onReport(mContext);
                    }
                    break;
                case MSG_BI_ON_EVENT:
                    onBiEvent(referenceObject, msg);
                    break;
                default:
                    break;
            }
        }

        /**
         * Reads the type and JSON text that onEvent put in the Bundle and sends them to the SDK
         * under LOCK.
         */
        private void onBiEvent(HiAnalyticsUtil referenceObject, Message msg) {
            synchronized (LOCK) {
                LogUtil.d(TAG, "BI打点 onEvent");
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    return;
                }

                String eventType = bundle.getString(TAG_BI_EVENT_TYPE);
                String eventMsg = bundle.getString(TAG_BI_EVENT_MSG);

                // A message is skipped only when both strings are missing; onEvent already refuses
                // nulls, so both are normally present.
                if ((eventType == null) && (eventMsg == null)) {
                    return;
                }

                HiAnalytics.onEvent(mContext, eventType, eventMsg);

                if (TextUtils.equals("key_app_activetime", eventType)) {
                    LogUtil.d(TAG, "before clearAPPActiveTime()");
                    referenceObject.clearAppActiveTime();
                    LogUtil.d(TAG, "after clearAPPActiveTime()");
                }
            }
        }
    }

    /**
     * LocationType
     */
    public enum LocationType {
        /**
         * CN
         */
        CN, /**
         * EUROPE
         */
        EUROPE, /**
         * ASIA
         */
        ASIA
    }
}
