// Stand-in for the HiAnalytics SDK: com.huawei.hianalytics.process.HiAnalyticsConfig, where events of one kind would be
// collected and which device ids would go with them.
package com.huawei.hianalytics.process;

public class HiAnalyticsConfig {
    final String collectUrl;

    final boolean enableUdid;

    final boolean enableSn;

    final boolean enableImei;

    HiAnalyticsConfig(Builder builder) {
        this.collectUrl = builder.collectUrl;
        this.enableUdid = builder.enableUdid;
        this.enableSn = builder.enableSn;
        this.enableImei = builder.enableImei;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public static class Builder {
        private String collectUrl = "";

        private boolean enableUdid;

        private boolean enableSn;

        private boolean enableImei;

        public Builder setCollectURL(String url) {
            this.collectUrl = url == null ? "" : url;
            return this;
        }

        public Builder setEnableUDID(boolean enable) {
            this.enableUdid = enable;
            return this;
        }

        public Builder setEnableSN(boolean enable) {
            this.enableSn = enable;
            return this;
        }

        public Builder setEnableImei(boolean enable) {
            this.enableImei = enable;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
