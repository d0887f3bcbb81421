/*
 * Returns the Mini series' string and drawable IDs for the selection dialog, scan list, password
 * page and success page. It reuses the Sunbird drawables for every icon and
 * DEFAULT_SUNBIRD_ICON_NAME as the offline icon name.
 */
package com.huawei.hilink.networkconfig.device;

import com.huawei.hilink.networkconfig.R;

/**
 * Mini设备资源
 *
 */
public class MiniDeviceResource extends DeviceResource {
    @Override
    public int getMainActivityDialogTitle() {
        return R.string.IDS_device_name_mini_txt;
    }

    @Override
    public int getMainActivityDialogIcon() {
        // The same Sunbird drawable serves the dialog, password and success icons.
        return R.drawable.icon_net_password_sunbird;
    }

    @Override
    public int getScanActivityListIcon() {
        return R.drawable.icon_scan_sunbird;
    }

    @Override
    public int getScanActivityListTitle() {
        // Scan list and password page share one title, which differs from the dialog title.
        return R.string.IDS_device_mini_name;
    }

    @Override
    public int getPasswordActivityIcon() {
        return R.drawable.icon_net_password_sunbird;
    }

    @Override
    public int getPasswordActivityTitle() {
        return R.string.IDS_device_mini_name;
    }

    @Override
    public int getNetworkConfigActivityIcon() {
        return R.drawable.icon_net_password_sunbird;
    }

    @Override
    public int getNetworkConfigActivityShadowIcon() {
        // The shadow drawable is also the Sunbird one.
        return R.drawable.icon_shadow_sunbird;
    }

    @Override
    public String getIconName() {
        return DevicesResourcesManager.DEFAULT_SUNBIRD_ICON_NAME;
    }
}
