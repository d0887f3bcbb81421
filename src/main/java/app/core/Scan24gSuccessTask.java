/*
 * Runnable that updates the add-device screen after the 2.4G scan callback succeeds. It clears the
 * activity's 5G flag, logs, restores the next button label, and shows the 5G hint when either the
 * 5G or the WPA3 flag is set. It then takes exactly one path: an employee-Wi-Fi toast, a WPA3
 * failure hint with a toast, or the connect action.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.activity.AddDeviceOuthActivity;
import com.huawei.hilink.networkconfig.activity.AddDeviceOuthNextStepScanCallback;

public final class Scan24gSuccessTask implements Runnable {
    private final AddDeviceOuthNextStepScanCallback scanHost;

    @Override
    public final void run() {
        AddDeviceOuthNextStepScanCallback host = scanHost;
        AddDeviceOuthActivity.set5G(host.activity, false);
        LogUtil.i(AddDeviceOuthActivity.getTag(), new Object[]{"scan24gWifi onSuccess"});
        AddDeviceOuthActivity.getNextButton(host.activity).setText(R.string.IDS_network_config_next_step);
        AddDeviceOuthActivity.getWifiNameFiveGHint(host.activity).setVisibility(AddDeviceOuthActivity.is5GOf(host.activity) ? View.VISIBLE : AddDeviceOuthActivity.isWpa3Of(host.activity) ? View.VISIBLE : View.GONE);
        boolean isEmployeeWifi = AddDeviceOuthActivity.isEmployeeWifiOf(host.activity);
        // Employee Wi-Fi is checked before WPA3, and only a network that is neither goes on to
        // onConnectClicked.
        if (isEmployeeWifi) {
            AddDeviceOuthActivity.showEmployeeWifiToast(host.activity);
        } else if (AddDeviceOuthActivity.isWpa3Of(host.activity)) {
            AddDeviceOuthActivity.showWpa3FailHintOf(host.activity);
            AddDeviceOuthActivity.showWpa3Toast(host.activity);
        } else {
            AddDeviceOuthActivity.onConnectClicked(host.activity);
        }
    }

    public Scan24gSuccessTask(AddDeviceOuthNextStepScanCallback host) {
        this.scanHost = host;
    }
}
