package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 计算页面停留时长并上报
 */
public final class PageDurationReporter {
    /**
     * 计算页面停留时长并上报
     *
     * @param durationMap 页面加载信息map
     */
    public static void reportPageDurations(HashMap<String, Long> durationMap) {
        HashMap<String, String> eventMap = new HashMap<>(16);
        for (Map.Entry<String, Long> entry : durationMap.entrySet()) {
            if (entry != null) {
                // Duration is now minus each stored start time, so it is in milliseconds when
                // those times came from currentTimeMillis.
                long duration = System.currentTimeMillis() - entry.getValue();
                // 上报链接
                eventMap.put("key_url", entry.getKey());
                // 停留时长
                eventMap.put("key_duration", String.valueOf(duration));
                // 应用包名
                eventMap.put("key_app_ver", "com.example.speaker");
                // Sent once per page: reportEvent copies the three keys before the next pass
                // overwrites them. An empty map sends nothing.
                HiAnalyticsHelper.getInstance()
                    .reportEvent(eventMap, "key_vmall_h5_page", false);
            }
        }
    }
}
