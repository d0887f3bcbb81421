/*
 * Static helpers that turn app data into analytics events and hand them to the HiAnalyticsUtil
 * singleton. Page durations and crash details are first put into string maps and sent through
 * reportEvent, which converts them to JSON. Ready-made JSON objects go through
 * reportEventForObject instead. Each public entry point returns silently on null input.
 */
package com.huawei.hilink.common.util;

import android.os.Build;

import com.huawei.hilink.common.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义事件打点
 */
public class BiReportEventUtil {
    /**
     * Initial capacity for the maps built here; a map with more keys still grows on demand.
     */
    private static final int HASH_MAP_LENGTH = 16;

    private BiReportEventUtil() {
    }

    /**
     * 三方链接页面打点
     *
     * @param urlDuration 需要打点的网址和访问时间
     */
    public static void reportPageDuration(HashMap<String, Long> urlDuration) {
        if (urlDuration == null) {
            return;
        }
        // One map is reused for every entry and each put overwrites the previous page's values.
        // This does not affect earlier events, because reportEvent turns the map into a JSON
        // string before the next iteration.
        HashMap<String, String> hashMap = new HashMap<>(HASH_MAP_LENGTH);
        for (Map.Entry<String, Long> entry : urlDuration.entrySet()) {
            // The map value is taken as a start time in milliseconds: a stored 1000 read at 6000
            // reports key_duration "5000". The clock is read per entry, so later entries are
            // measured against a slightly later moment.
            long currentTime = System.currentTimeMillis();
            long duration = currentTime - entry.getValue();
            hashMap.put("key_url", entry.getKey());
            hashMap.put("key_duration", duration + "");
            hashMap.put("key_app_ver", getAppVersionName());
            // One event per page; isSync false: the event is queued on the analytics handler
            // thread.
            HiAnalyticsUtil.getInstance().reportEvent(hashMap, "key_vmall_h5_page", false);
        }
    }

    /**
     * 通用打点接口
     *
     * @param jsonObject 需要打点的参数
     * @param reportType 打点类型
     */
    public static void reportNormalEvent(JSONObject jsonObject, String reportType) {
        if (jsonObject == null || reportType == null) {
            return;
        }
        HiAnalyticsUtil.getInstance().reportEventForObject(jsonObject, reportType);
    }

    /**
     * 上报异常日志
     *
     * @param throwable 异常错误
     */
    public static void reportCrashMsg(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        String stackInfo = Util.getStackInfo(throwable.getStackTrace());
        String errorMsg = throwable.getMessage();
        // A missing cause gives an empty string for key_throwable_cause_msg instead of a null
        // lookup on the cause.
        String causeMsg = throwable.getCause() != null ? throwable.getCause().getMessage() : "";
        HashMap<String, String> hashMap = getHashMap();
        hashMap.put("key_throwable_msg", errorMsg);
        hashMap.put("key_throwable_stack_info", stackInfo);
        hashMap.put("key_throwable_cause_msg", causeMsg);
        // isSync true routes to onEventSync, which, when consent and the event flag allow it,
        // hands the crash to the SDK on the calling thread before this method returns instead of
        // queuing a message.
        HiAnalyticsUtil.getInstance().reportEvent(hashMap, "key_app_crash", true);
    }

    /**
     * Base map for crash reports: the fixed app tag, device brand, model and OS release, and
     * LogUtil's debug flag as text such as "isDebug =true".
     */
    private static HashMap<String, String> getHashMap() {
        HashMap<String, String> hashMap = new HashMap<>(HASH_MAP_LENGTH);
        String appVersionName = getAppVersionName();
        hashMap.put("key_app_ver", appVersionName);
        hashMap.put("key_phone_manufacturer", Build.BRAND);
        hashMap.put("key_phone_type", Build.MODEL);
        hashMap.put("key_phone_os_ver", Build.VERSION.RELEASE);
        hashMap.put("key_app_package_msg", "isDebug =" + LogUtil.isDebugStatus());
        return hashMap;
    }

    /**
     * 获取上报的应用版本标识，固定为应用包名
     *
     * @return 应用包名
     */
    private static String getAppVersionName() {
        // A constant is returned, so key_app_ver carries the same value whatever app version is
        // installed.
        return "com.huawei.smartspeaker";
    }
}
