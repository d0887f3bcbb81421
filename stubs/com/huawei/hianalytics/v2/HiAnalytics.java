// Stand-in for the HiAnalytics SDK (v2 API): com.huawei.hianalytics.v2.HiAnalytics. After HiAnalyticsConf.Builder.create()
// events and page resume/pause are recorded (in memory, newest 200, and logged); onReport marks what was recorded
// as reported. Nothing is sent anywhere.
package com.huawei.hianalytics.v2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class HiAnalytics {
    private static final String TAG = "HiAnalytics";

    private static final int MAX_RECORDS = 200;

    private static final List<String> RECORDS = new ArrayList<>();

    private static volatile boolean initialized;

    private static volatile String collectUrl;

    private static int reported;

    private HiAnalytics() {
    }

    static void init(Context context, String url) {
        collectUrl = url;
        initialized = context != null;
    }

    public static boolean getInitFlag() {
        return initialized;
    }

    private static void record(String record) {
        if (!initialized) {
            return;
        }
        synchronized (RECORDS) {
            if (RECORDS.size() >= MAX_RECORDS) {
                RECORDS.remove(0);
                reported = Math.max(0, reported - 1);
            }
            RECORDS.add(record);
        }
        Log.d(TAG, record);
    }

    public static void onEvent(Context context, String eventType, String eventMessage) {
        if (eventType == null || eventMessage == null) {
            return;
        }
        record("event " + eventType + " " + eventMessage);
    }

    public static void onResume(Context context) {
        record("resume " + (context == null ? "" : context.getClass().getName()));
    }

    public static void onPause(Context context) {
        record("pause " + (context == null ? "" : context.getClass().getName()));
    }

    /**
     * Marks the records so far as reported (there is no server to send them to).
     */
    public static void onReport(Context context) {
        synchronized (RECORDS) {
            reported = RECORDS.size();
        }
    }

    public static List<String> getRecords() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }
}
