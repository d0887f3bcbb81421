/*
 * Singleton front end for the HiAnalytics SDK that collects event data, resume and pause calls and
 * turns them into SDK calls. initBiConfig must run first: it stores the static context and sets
 * the two flags, and without them every report is dropped. Each entry point also asks
 * protocolChecker for user agreement. Asynchronous calls post Messages to BiEventHandler, which
 * runs on its own HandlerThread and makes each SDK call under LOCK. The only other path is the
 * synchronous branch of reportEvent, which calls the SDK directly on the caller's thread.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hianalytics.v2.HiAnalytics;
import com.huawei.hianalytics.v2.HiAnalyticsConf;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用描述: BI公共解决方案，用于数据统计
 *
 */
public class HiAnalyticsHelper {
    public static final String TAG = HiAnalyticsHelper.class.getSimpleName();
    /**
     * Guards singleton creation in getInstance and also makes each SDK call on the handler thread
     * run under this lock.
     */
    private static final Object LOCK = new Object();
    /**
     * Assigned only in initBiConfig; until then BiEventHandler discards every message it receives.
     */
    private static Context context = null;
    // BI是否初始化 默认为否
    private static boolean biInitialized = false;
    // BI打点开关 默认关闭
    private static boolean biEnabled = false;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile HiAnalyticsHelper sInstance;
    /**
     * Must be set by the caller; while it is null, checkProtocolAgreed returns false and every
     * event, resume and pause is silently dropped.
     */
    public UserProtocolChecker protocolChecker = null;
    /**
     * Created in the constructor on the HiAnalytics HandlerThread, so queued work runs off the
     * caller's thread in the order it was posted.
     */
    public Handler handler = null;

    /**
     * Holds the latest answer from protocolChecker; it is rewritten on every check and never read
     * elsewhere.
     */
    private boolean agreedProtocol = false;

    /**
     * 唯一标识
     */
    private String uniqueId = "";

    /**
     * Starts the dedicated thread before building the handler on its looper, because getLooper is
     * only valid once the thread is running.
     */
    private HiAnalyticsHelper() {
        HandlerThread handlerThread = new HandlerThread("HiAnalytics");
        handlerThread.start();
        uniqueId = generateRandomId();
        handler = new BiEventHandler(this, handlerThread.getLooper());
    }

    /**
     * Builds a 32-character id, one character per loop pass. A first draw mod 36 below 10 picks a
     * digit, and anything else picks a lowercase letter. For example, a draw of 40 gives 4, so a
     * digit follows, and a second draw of 57 mod 10 appends '7'. A draw of 50 gives 14, so a
     * letter follows, and 29 mod 26 = 3 appends 'd'. The builder starts with capacity 16 and grows
     * as needed.
     */
    private static String generateRandomId() {
        int random = 32;
        int lenM = 10;
        int lenB = 26;
        StringBuilder hmsId = new StringBuilder(16);
        Random rand = new SecureRandom();
        for (int i = 0; i < random; i++) {
            //  当随机数小于lenM时生成数字
            if ((rand.nextInt(Integer.MAX_VALUE) % (lenM + lenB)) < lenM) {
                hmsId.append(String.valueOf(rand.nextInt(Integer.MAX_VALUE) % lenM));
            } else {
                hmsId.append((char) ('a' + (rand.nextInt(Integer.MAX_VALUE) % lenB)));
            }
        }
        return hmsId.toString();
    }

    /**
     * BI配置初始化
     *
     * @param context       上下文
     * @param serverCountry 服务国家
     */
    public static void initBiConfig(@NonNull Context context, @NonNull String serverCountry) {
        AppLogger.infoFormatted(TAG, "initBISDKConfig");
        HiAnalyticsConf.Builder linkageConfigBuilder = new HiAnalyticsConf.Builder(context);
        // Both flags become true before the SDK configuration is created; onResume and onPause
        // check biInitialized, while sendEvent and sync reportEvent check biEnabled.
        biInitialized = true;
        biEnabled = true;
        // IMEI collection is turned off, while Android ID and UDID collection are turned on.
        boolean isEnableImei = false;
        boolean isEnableAndroidID = true;
        boolean isEnableUDID = true;
        linkageConfigBuilder.setEnableImei(isEnableImei).setEnableAndroidID(isEnableAndroidID)
                .setEnableUDID(isEnableUDID);
        String omdsDomain = "";
        // serverCountry is matched against the enum names. "CN" selects DOMAIN_BI_CN_URL and
        // "EUROPE" selects DOMAIN_BI_CN_TEST_URL. Any other value, ASIA included, keeps the
        // initial empty string as the collect URL.
        if (TextUtils.equals(ServerRegion.CN.toString(), serverCountry)) {
            omdsDomain = ConfigManager.getInstance().getDomain("DOMAIN_BI_CN_URL");
        } else if (TextUtils.equals(ServerRegion.EUROPE.toString(), serverCountry)) {
            omdsDomain = ConfigManager.getInstance().getDomain("DOMAIN_BI_CN_TEST_URL");
        }
        linkageConfigBuilder.setCollectURL(0, omdsDomain);
        // Stored statically so the handler thread and the sync path of reportEvent can pass it to
        // the SDK.
        HiAnalyticsHelper.context = context;
        AppLogger.infoLog(TAG, new StringBuilder().append("createBiSdKConfig:").append(HiAnalytics.getInitFlag()).toString());
        linkageConfigBuilder.create();
    }

    /**
     * 退出应用的时候上报BI数据
     *
     * @param context 上下文
     * @param userId  用户id
     */
    public static void reportExitApp(@NonNull Context context, @NonNull String userId) {
        try {
            JSONObject appUse = new JSONObject();
            // The user id is masked through CommonUtil before it enters the payload; the start
            // time is epoch milliseconds as a string.
            appUse.put("BI_key_user_id", CommonUtil.maskUserId(userId));
            appUse.put("BI_key_app_ver", CommonUtil.getAppVersionName(context));
            appUse.put("BI_key_app_use", "音箱");
            appUse.put("BI_key_starttimestr", String.valueOf(System.currentTimeMillis()));
            // reportEventForObject adds the report time and unique id, then queues the event
            // asynchronously.
            HiAnalyticsHelper.getInstance().reportEventForObject(appUse, "BIReportTypeAPPTerminate");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "reportExitApp bi report error, Json parse failed");
        }
    }

    /**
     * 心跳上报BI数据
     *
     * @param userId 用户id
     */
    public static void reportHeartBeat(@NonNull String userId) {
        try {
            JSONObject heartbeatTimeJson = new JSONObject();
            heartbeatTimeJson.put("BI_key_user_id", CommonUtil.maskUserId(userId));
            heartbeatTimeJson.put("BI_key_starttimestr", String.valueOf(System.currentTimeMillis()));
            HiAnalyticsHelper.getInstance()
                    .reportEventForObject(heartbeatTimeJson, "BIReportTypeAPPHeartbeat");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "reportHeartBeat bi report error,Json parse failed");
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each creating one.
     */
    public static HiAnalyticsHelper getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new HiAnalyticsHelper();
                    AppLogger.infoFormatted(TAG, "HiAnalyticsUtil");
                }
            }
        }
        return sInstance;
    }

    public final void onResume() {
        // Agreement is checked before initialization, so every call queries protocolChecker even
        // before initBiConfig has run.
        if (!checkProtocolAgreed()) {
            return;
        }

        if (!biInitialized) {
            return;
        }

        if (handler == null) {
            AppLogger.debugLog(TAG, "onResume mHandler is null");
            return;
        }
        // Message code 0 makes BiEventHandler call HiAnalytics.onResume on the handler thread.
        Message msg = handler.obtainMessage(0);
        handler.sendMessage(msg);
    }

    public final void onPause() {
        if (!checkProtocolAgreed()) {
            return;
        }
        if (!biInitialized) {
            return;
        }
        if (handler == null) {
            AppLogger.debugLog(TAG, "onPause mHandler is null");
            return;
        }
        // Message code 1 maps to HiAnalytics.onPause in BiEventHandler.
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }

    /**
     * 打点
     *
     * @param eventType event type
     * @param eventMsg  event message
     */
    private void sendEvent(String eventType, String eventMsg) {
        // Gates in order: null arguments, user agreement, biEnabled, then handler; failing any of
        // them drops the event without an error to the caller.
        if (eventType == null || eventMsg == null) {
            AppLogger.debugLog(TAG, "onEvent: args is null");
            return;
        }
        if (!checkProtocolAgreed()) {
            return;
        }
        if (!biEnabled) {
            return;
        }

        if (handler == null) {
            AppLogger.debugLog(TAG, "onEvent mHandler is null");
            return;
        }
        // Code 3 plus the "eventtype" and "eventmsg" bundle keys must match what BiEventHandler
        // reads back.
        Message msg = handler.obtainMessage(3);
        Bundle data = msg.getData();
        if(data != null){
            data.putString("eventtype", eventType);
            data.putString("eventmsg", eventMsg);
        }
        handler.sendMessage(msg);
    }

    /**
     * 同步打点
     *
     * @param eventMap     报活map
     * @param eventType    报活事件
     * @param isReportSync 是否同步发送
     */
    public final void reportEvent(HashMap<String, String> eventMap, String eventType, boolean isReportSync) {
        // Empty map or empty event type means nothing is reported. Null entries are skipped, and a
        // failed put for one entry is logged while the rest are still added.
        if (eventMap.isEmpty() || TextUtils.isEmpty(eventType)) {
            return;
        }
        JSONObject message = new JSONObject();
        Set<Map.Entry<String, String>> entrySet = eventMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (entry != null) {
                try {
                    message.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    AppLogger.errorLog(TAG, "JSONException error");
                }
            }
        }
        try {
            // Adds a 14-digit local timestamp in yyyyMMddHHmmss and the per-instance random id. A
            // new SimpleDateFormat is built each time because that class is not thread-safe.
            message.put("key_report_time",
                    new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
            message.put("BI_key_uniqueidforbi", uniqueId);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "JSONException bi report error, Json parse failed");
        }
        if (!isReportSync) {
            // 异步上报BI
            sendEvent(eventType, message.toString());
            return;
        }
        // 同步上报Bi
        String hikeydata = message.toString();
        // The sync path applies the same agreement and biEnabled gates as sendEvent but calls the
        // SDK on the caller's thread, outside LOCK.
        if (!checkProtocolAgreed() || !biEnabled) {
            return;
        }
        if (handler == null) {
            AppLogger.debugLog(TAG, "onEventSync mHandler is null");
            return;
        }
        HiAnalytics.onEvent(context, eventType, hikeydata);
        // For key_app_activetime this branch only writes log lines.
        if (TextUtils.equals("key_app_activetime", eventType)) {
            AppLogger.debugLog(TAG, "before clearAPPActiveTime() sync");
            AppLogger.infoLog(TAG, new Object[] {"clearAPPActiveTime()"});
            AppLogger.debugLog(TAG, "after clearAPPActiveTime() sync");
        }
    }

    /**
     * Changes the caller's JSONObject by adding the report time and unique id; if a put throws,
     * nothing is sent.
     */
    public final void reportEventForObject(JSONObject jsonMessage, String eventType) {
        if (jsonMessage == null || eventType == null) {
            return;
        }
        try {
            jsonMessage.put("key_report_time",
                    new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date(System.currentTimeMillis())));
            jsonMessage.put("BI_key_uniqueidforbi", uniqueId);
            sendEvent(eventType, jsonMessage.toString());
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "reportEventForObject failed, json can't parse right");
        }
    }

    /**
     * 立即上报BI数据。
     *
     * @param context 上下文
     */
    public static void reportImmediately(@NonNull Context context) {
        // Makes sure the singleton and its handler thread exist, then triggers an upload at once
        // on the caller's thread, without the agreement or flag checks.
        HiAnalyticsHelper.getInstance();
        HiAnalytics.onReport(context);
    }

    /**
     * Queries protocolChecker on every call, so a changed agreement takes effect at the next
     * report; each check is logged.
     */
    private boolean checkProtocolAgreed() {
        if (protocolChecker == null) {
            return false;
        }
        agreedProtocol = protocolChecker.isAgreed();
        AppLogger.infoFormatted(TAG, "setIsAgreeUserProtocol: %{public}b", agreedProtocol);
        return agreedProtocol;
    }

    /**
     * 隐私协议检查
     */
    public interface UserProtocolChecker {
        boolean isAgreed();
    }

    /**
     * BI服务器区段
     */
    public static enum ServerRegion {
        /**
         * 中国
         */
        CN,
        /**
         * 欧洲区段
         */
        EUROPE,
        /**
         * 亚洲区段
         */
        ASIA
    }

    /**
     * Handles message codes: 0 resume, 1 pause, 2 immediate upload, 3 event with a bundle payload;
     * other codes are ignored.
     */
    static final class BiEventHandler extends WeakHandler {

        BiEventHandler(HiAnalyticsHelper target, Looper looper) {
            super(target, looper);
        }

        @Override
        public final void onMessage(Object target, Message msg) {
            // Until initBiConfig stores a context, every message is discarded rather than kept for
            // later.
            if (msg == null || context == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    synchronized (LOCK) {
                        HiAnalytics.onResume(context);
                    }
                    break;
                case 1:
                    synchronized (LOCK) {
                        HiAnalytics.onPause(context);
                    }
                    break;
                case 2:
                    synchronized (LOCK) {
                        // 立即上报BI
                        HiAnalytics.onReport(context);
                    }
                    break;
                case 3:
                    synchronized (LOCK) {
                        AppLogger.debugLog(TAG, "BI打点 onEvent");
                        Bundle data = msg.getData();
                        if (data == null) {
                            return;
                        }
                        String eventType = data.getString("eventtype");
                        String eventMsg = data.getString("eventmsg");
                        // The message is dropped only when both values are missing; if just one is
                        // null, it is still passed to HiAnalytics.onEvent.
                        if (eventType == null && eventMsg == null) {
                            return;
                        }
                        HiAnalytics.onEvent(context, eventType, eventMsg);
                        if (TextUtils.equals("key_app_activetime", eventType)) {
                            AppLogger.debugLog(TAG, "before clearAPPActiveTime()");
                            AppLogger.infoLog(TAG, new Object[] {"clearAPPActiveTime()"});
                            AppLogger.debugLog(TAG, "after clearAPPActiveTime()");
                        }
                    }
                    break;
                default:
            }
        }

    }
}
