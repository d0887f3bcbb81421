/*
 * Maps the Sunbird device to its resource ids for each network-config screen under the
 * DeviceResource contract. Unlike the Phoenix and Thrush resources, it uses Sunbird-specific
 * drawables throughout, including its own shadow image instead of the shared img_shadow.
 */
package com.huawei.hilink.networkconfig.device;

import com.huawei.hilink.networkconfig.R;

/**
 * 太阳鸟设备资源
 */
public class SunbirdDeviceResource extends DeviceResource {
    @Override
    public int getMainActivityDialogTitle() {
        return R.string.IDS_device_name_sunbird_txt;
    }

    @Override
    public int getMainActivityDialogIcon() {
        return R.drawable.icon_net_password_sunbird;
    }

    @Override
    public String getIconName() {
        // The name returned here, new_sunbird, differs from the icon_net_password_sunbird drawable
        // that the id getters return.
        return "new_sunbird";
    }

    @Override
    public int getScanActivityListIcon() {
        return R.drawable.icon_scan_sunbird;
    }

    @Override
    public int getScanActivityListTitle() {
        return R.string.IDS_device_sunbird_name;
    }

    @Override
    public int getPasswordActivityIcon() {
        return R.drawable.icon_net_password_sunbird;
    }

    @Override
    public int getPasswordActivityTitle() {
        return R.string.IDS_device_sunbird_name;
    }

    @Override
    public int getNetworkConfigActivityIcon() {
        return R.drawable.icon_net_password_sunbird;
    }

    @Override
    public int getNetworkConfigActivityShadowIcon() {
        return R.drawable.icon_shadow_sunbird;
    }
}
