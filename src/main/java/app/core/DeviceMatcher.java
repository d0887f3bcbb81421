package app.core;

import android.text.TextUtils;

import com.huawei.hilink.networkconfig.common.AddDeviceInfo;

/**
 * Tells whether a speaker found by the Bluetooth scan is a device already bound to the home: the
 * serial number the scan read must equal the bound device's.
 */
public final class DeviceMatcher {
    private DeviceMatcher() {
    }

    public static boolean isSameDevice(AddDeviceInfo addDeviceInfo, String sn) {
        return addDeviceInfo != null && !TextUtils.isEmpty(sn) && TextUtils.equals(addDeviceInfo.getSn(), sn);
    }
}
