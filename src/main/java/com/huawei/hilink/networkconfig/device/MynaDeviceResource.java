/*
 * Resource set that DeviceResourceFactory returns for empty, MYNA-family and unknown product IDs.
 * It supplies the speaker strings and Myna drawables for the selection dialog, scan list, password
 * page and success page.
 */
package com.huawei.hilink.networkconfig.device;

import com.huawei.hilink.networkconfig.R;

/**
 * Myna设备资源
 *
 */
public class MynaDeviceResource extends DeviceResource {
    @Override
    public int getMainActivityDialogTitle() {
        return R.string.IDS_device_name_speaker_txt;
    }

    @Override
    public int getMainActivityDialogIcon() {
        // One Myna drawable serves the dialog, password and success icons.
        return R.drawable.icon_net_password_myna;
    }

    @Override
    public int getScanActivityListIcon() {
        return R.drawable.icon_scan_bage_myna;
    }

    @Override
    public int getScanActivityListTitle() {
        // Scan list and password page share the smart-speaker title.
        return R.string.IDS_network_config_huawei_smartspeaker;
    }

    @Override
    public int getPasswordActivityIcon() {
        return R.drawable.icon_net_password_myna;
    }

    @Override
    public int getPasswordActivityTitle() {
        return R.string.IDS_network_config_huawei_smartspeaker;
    }

    @Override
    public int getNetworkConfigActivityIcon() {
        return R.drawable.icon_net_password_myna;
    }

    @Override
    public int getNetworkConfigActivityShadowIcon() {
        // Generic shadow, also used by the Mini Phoenix resource.
        return R.drawable.img_shadow;
    }

    @Override
    public String getIconName() {
        return DevicesResourcesManager.DEFAULT_MYNA_ICON_NAME;
    }
}
