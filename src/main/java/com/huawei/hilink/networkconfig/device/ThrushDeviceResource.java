/*
 * Maps the Thrush device to its string and drawable resource ids for each network-config screen
 * under the DeviceResource contract. The new_thrush drawable is reused for the dialog, password
 * and config screens, and the scan list has its own icon.
 */
package com.huawei.hilink.networkconfig.device;

import com.huawei.hilink.networkconfig.R;

/**
 * Thrush设备资源
 */
public class ThrushDeviceResource extends DeviceResource {
    @Override
    public int getMainActivityDialogTitle() {
        return R.string.IDS_device_name_thrush_txt;
    }

    @Override
    public int getMainActivityDialogIcon() {
        return R.drawable.new_thrush;
    }

    @Override
    public String getIconName() {
        return "new_thrush";
    }

    @Override
    public int getScanActivityListIcon() {
        return R.drawable.icon_thrush_scan;
    }

    @Override
    public int getScanActivityListTitle() {
        return R.string.IDS_network_config_huawei_thrush;
    }

    @Override
    public int getPasswordActivityIcon() {
        return R.drawable.new_thrush;
    }

    @Override
    public int getPasswordActivityTitle() {
        return R.string.IDS_network_config_huawei_thrush;
    }

    @Override
    public int getNetworkConfigActivityIcon() {
        return R.drawable.new_thrush;
    }

    @Override
    public int getNetworkConfigActivityShadowIcon() {
        // Uses the generic img_shadow drawable, which the Phoenix resource also uses, rather than
        // a device-specific shadow.
        return R.drawable.img_shadow;
    }
}
