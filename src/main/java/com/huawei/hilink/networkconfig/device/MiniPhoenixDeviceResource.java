/*
 * Returns the Mini Phoenix string and drawable IDs used by the selection dialog, scan list,
 * password page and success page.
 */
package com.huawei.hilink.networkconfig.device;

import com.huawei.hilink.networkconfig.R;

/**
 * Mini Phoenix设备资源
 *
 */
public class MiniPhoenixDeviceResource extends DeviceResource {
    @Override
    public int getMainActivityDialogTitle() {
        return R.string.IDS_device_name_mini_phoenix_txt;
    }

    @Override
    public int getMainActivityDialogIcon() {
        // The same drawable serves the dialog, password and success icons; its name matches
        // DEFAULT_PHOENIX_MINI_ICON_NAME, so a preset-name lookup of that name resolves to it.
        return R.drawable.new_phoenixmini;
    }

    @Override
    public int getScanActivityListIcon() {
        return R.drawable.icon_phoenixmini_scan;
    }

    @Override
    public int getScanActivityListTitle() {
        // Scan list and password page share this title, which differs from the dialog title.
        return R.string.IDS_network_config_huawei_mini_phoenix;
    }

    @Override
    public int getPasswordActivityIcon() {
        return R.drawable.new_phoenixmini;
    }

    @Override
    public int getPasswordActivityTitle() {
        return R.string.IDS_network_config_huawei_mini_phoenix;
    }

    @Override
    public int getNetworkConfigActivityIcon() {
        return R.drawable.new_phoenixmini;
    }

    @Override
    public int getNetworkConfigActivityShadowIcon() {
        // Shares the generic img_shadow drawable with the Myna resource.
        return R.drawable.img_shadow;
    }

    @Override
    public String getIconName() {
        return DevicesResourcesManager.DEFAULT_PHOENIX_MINI_ICON_NAME;
    }
}
