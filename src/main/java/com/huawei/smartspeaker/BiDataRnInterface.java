/*
 * Forwards page enter and leave events from the JS side to PageDurationReporter. Both public
 * methods read "className" from the given JSON and report a one-entry map from that name to a
 * fixed duration of 1. A null JSON, a missing key or an empty name reports nothing.
 */
package com.huawei.smartspeaker;

import android.text.TextUtils;

import com.huawei.hilink.rnbridge.bridge.CallbackHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.PageDurationReporter;

/**
 * 上报点击页面埋点信息
 *
 */
public class BiDataRnInterface {
    /* 日志标签 */
    private static final String TAG = BiDataRnInterface.class.getSimpleName();

    /**
     * Capacity for the single-entry map built for each report.
     */
    private static final int MAP_LENGTH = 1;

    /**
     * Fixed value sent as the duration of every report; no time is measured here.
     */
    private static final long DEFAULT_DURATION = 1;

    private BiDataRnInterface() {
    }

    /**
     * 展示页面埋点
     *
     * @param json     页面类名
     * @param callback 回调接口
     */
    public static void reportEnterViewControllerWithClass(JSONObject json, CallbackHandler callback, int usrid) {
        if (json == null) {
            AppLogger.warnLog(TAG, "reportEnter json is null");
            return;
        }
        String className;
        try {
            className = json.getString("className");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "The error message is as follow");
            // A missing "className" makes getString throw; the empty name then skips the report
            // below.
            className = "";
        }
        if (!TextUtils.isEmpty(className)) {
            HashMap<String, Long> pageViewsDuration = new HashMap<>(MAP_LENGTH);
            pageViewsDuration.put(className, DEFAULT_DURATION);
            PageDurationReporter.reportPageDurations(pageViewsDuration);
        }
    }

    /**
     * 离开页面埋点
     *
     * @param json     页面类名
     * @param callback 回调接口
     */
    public static void reportCancelViewControllerWithClass(JSONObject json, CallbackHandler callback, int usrid) {
        if (json == null) {
            AppLogger.warnLog(TAG, "reportCancel json is null");
            return;
        }
        String className;
        try {
            className = json.getString("className");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "The error message is follow");
            className = "";
        }
        // Same rule as on entry: only a non-empty class name produces a report.
        if (!TextUtils.isEmpty(className)) {
            HashMap<String, Long> pageViewsDuration = new HashMap<>(MAP_LENGTH);
            pageViewsDuration.put(className, DEFAULT_DURATION);
            PageDurationReporter.reportPageDurations(pageViewsDuration);
        }
    }
}
