/*
 * Supplies the Phoenix device's fixed string and drawable resource ids to the DeviceResource
 * contract, with one getter per network-config screen: the main-activity dialog, the scan list,
 * the password page and the config page. The same new_phoenix drawable serves the dialog, password
 * and config screens, and the shadow uses the shared img_shadow.
 */
package com.huawei.hilink.networkconfig.device;

import com.huawei.hilink.networkconfig.R;

/**
 * Phoenix设备资源
 */
public class PhoenixDeviceResource extends DeviceResource {
    @Override
    public int getMainActivityDialogTitle() {
        return R.string.IDS_device_name_phoenix_txt;
    }

    @Override
    public int getMainActivityDialogIcon() {
        return R.drawable.new_phoenix;
    }

    @Override
    public String getIconName() {
        // Returns a resource name as text, not an id; it matches the name of the drawable used by
        // the other icon getters.
        return "new_phoenix";
    }

    @Override
    public int getScanActivityListIcon() {
        return R.drawable.icon_phoenix_scan;
    }

    @Override
    public int getScanActivityListTitle() {
        return R.string.IDS_network_config_huawei_phoenix;
    }

    @Override
    public int getPasswordActivityIcon() {
        return R.drawable.new_phoenix;
    }

    @Override
    public int getPasswordActivityTitle() {
        return R.string.IDS_network_config_huawei_phoenix;
    }

    @Override
    public int getNetworkConfigActivityIcon() {
        return R.drawable.new_phoenix;
    }

    @Override
    public int getNetworkConfigActivityShadowIcon() {
        return R.drawable.img_shadow;
    }
}
