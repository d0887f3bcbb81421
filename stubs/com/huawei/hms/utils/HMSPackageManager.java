// Stand-in for Huawei Mobile Services (HMS): com.huawei.hms.utils.HMSPackageManager, which names the
// package of the HMS Core app on this device.
package com.huawei.hms.utils;

import android.content.Context;

public class HMSPackageManager {
    private static final String HMS_PACKAGE_NAME = "com.huawei.hwid";

    private static HMSPackageManager instance;

    private final Context context;

    private HMSPackageManager(Context context) {
        this.context = context;
    }

    public static synchronized HMSPackageManager getInstance(Context context) {
        if (instance == null) {
            instance = new HMSPackageManager(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public String getHMSPackageName() {
        return HMS_PACKAGE_NAME;
    }
}
