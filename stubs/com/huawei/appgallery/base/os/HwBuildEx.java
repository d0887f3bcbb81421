// Stand-in for the app gallery base library: com.huawei.appgallery.base.os.HwBuildEx, build facts of Huawei devices.
// The serial number is the device's own where the platform hands it out, else "".
package com.huawei.appgallery.base.os;

import android.os.Build;

public final class HwBuildEx {
    private HwBuildEx() {
    }

    public static String getSerial() {
        try {
            String serial = Build.getSerial();
            return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
