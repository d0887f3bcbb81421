// Stand-in for the HiAnalytics SDK (v2 API) under its obfuscated name com.huawei.d.n.b: HiAnalyticsConf, whose builder
// (b.a_2 as the app names it) forwards to the com.huawei.hianalytics.v2.HiAnalyticsConf stand-in:
// d(imei), c(android id), a(udid), a(type, url) collect URL, a() create.
package com.huawei.d.n;

import android.content.Context;

import com.huawei.hianalytics.v2.HiAnalyticsConf;

public final class b {
    private b() {
    }

    public static class a_2 {
        private final HiAnalyticsConf.Builder builder;

        public a_2(Context context) {
            this.builder = new HiAnalyticsConf.Builder(context);
        }

        public a_2 d(boolean enableImei) {
            builder.setEnableImei(enableImei);
            return this;
        }

        public a_2 c(boolean enableAndroidId) {
            builder.setEnableAndroidID(enableAndroidId);
            return this;
        }

        public a_2 a(boolean enableUdid) {
            builder.setEnableUDID(enableUdid);
            return this;
        }

        public a_2 a(int type, String url) {
            builder.setCollectURL(type, url);
            return this;
        }

        public void a() {
            builder.create();
        }
    }
}
