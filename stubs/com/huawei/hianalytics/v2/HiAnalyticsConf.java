// Stand-in for the HiAnalytics SDK (v2 API): com.huawei.hianalytics.v2.HiAnalyticsConf. Creating the config starts
// HiAnalytics (events are recorded from then on; nothing is sent).
package com.huawei.hianalytics.v2;

import android.content.Context;

public final class HiAnalyticsConf {
    private HiAnalyticsConf() {
    }

    public static class Builder {
        private final Context context;

        private final String[] collectUrls = new String[2];

        private boolean enableImei;

        private boolean enableAndroidId;

        private boolean enableUdid;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEnableImei(boolean enable) {
            this.enableImei = enable;
            return this;
        }

        public Builder setEnableAndroidID(boolean enable) {
            this.enableAndroidId = enable;
            return this;
        }

        public Builder setEnableUDID(boolean enable) {
            this.enableUdid = enable;
            return this;
        }

        /**
         * @param type 0 operation events, 1 maintenance events
         */
        public Builder setCollectURL(int type, String url) {
            if (type == 0 || type == 1) {
                collectUrls[type] = url;
            }
            return this;
        }

        public void create() {
            HiAnalytics.init(context, collectUrls[0]);
        }
    }
}
