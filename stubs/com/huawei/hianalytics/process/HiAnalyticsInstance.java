// Stand-in for the HiAnalytics SDK: com.huawei.hianalytics.process.HiAnalyticsInstance, one tagged event recorder.
// Events are recorded (kept in memory, newest 200, and logged) and never sent anywhere.
package com.huawei.hianalytics.process;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HiAnalyticsInstance {
    private static final int MAX_RECORDS = 200;

    private final String tag;

    private final HiAnalyticsConfig operConf;

    private final HiAnalyticsConfig maintConf;

    private final List<String> records = new ArrayList<>();

    HiAnalyticsInstance(String tag, HiAnalyticsConfig operConf, HiAnalyticsConfig maintConf) {
        this.tag = tag;
        this.operConf = operConf;
        this.maintConf = maintConf;
    }

    /**
     * Records one event.
     *
     * @param type 0 operation, 1 maintenance
     * @param eventId event id
     * @param params event fields
     */
    public void onEvent(int type, String eventId, LinkedHashMap<String, String> params) {
        String record = "type=" + type + " id=" + eventId + " " + (params == null ? "{}" : params.toString());
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) {
                records.remove(0);
            }
            records.add(record);
        }
        Log.d("HiAnalytics-" + tag, record);
    }

    public List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public static class Builder {
        private final Context context;

        private HiAnalyticsConfig operConf;

        private HiAnalyticsConfig maintConf;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOperConf(HiAnalyticsConfig conf) {
            this.operConf = conf;
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig conf) {
            this.maintConf = conf;
            return this;
        }

        public HiAnalyticsInstance create(String tag) {
            return new HiAnalyticsInstance(tag, operConf, maintConf);
        }
    }
}
