// Stand-in for the HiAnalytics SDK: com.huawei.hianalytics.process.HiAnalyticsManager, process-wide settings of the
// recorders (the app id events are recorded under).
package com.huawei.hianalytics.process;

public final class HiAnalyticsManager {
    private static volatile String appId;

    private HiAnalyticsManager() {
    }

    public static void setAppid(String id) {
        appId = id;
    }

    public static String getAppid() {
        return appId;
    }
}
