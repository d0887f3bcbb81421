/*
 * Runs when the 2.4 GHz Wi-Fi scan finishes. It recomputes the 5G flag for the selected network,
 * shows the hint when that network is 5G or WPA3, and restores the next-step button text. It then
 * either warns the user or starts connecting.
 */
package app.core;

import android.view.View;
import android.widget.Toast;

import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.activity.AddDeviceOuthActivity;

public final class ScanFinishedRunnable implements Runnable {
    private final AddDeviceOuthActivity.NextStepScanCallback owner;

    public ScanFinishedRunnable(AddDeviceOuthActivity.NextStepScanCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AppLogger.infoLog(AddDeviceOuthActivity.getTag(), "scan24gWifi onFinished");
        // The network is flagged 5G when checkSameBandWifi reports false for the selected SSID.
        AddDeviceOuthActivity.set5G(this.owner.activity, !WifiLocationManager.getInstance().checkSameBandWifi(AddDeviceOuthActivity.getSelectedSsid(this.owner.activity)));
        AddDeviceOuthActivity.getWifiNameFiveGHint(this.owner.activity).setVisibility((AddDeviceOuthActivity.is5GOf(this.owner.activity) || AddDeviceOuthActivity.isWpa3Of(this.owner.activity)) ? View.VISIBLE : View.GONE);
        AddDeviceOuthActivity.getNextButton(this.owner.activity).setText(R.string.IDS_network_config_next_step);
        // The checks run in the order employee Wi-Fi, 5G, WPA3, and only a network that passes all
        // three goes on to onConnectClicked.
        if (AddDeviceOuthActivity.isEmployeeWifiOf(this.owner.activity)) {
            AddDeviceOuthActivity.showEmployeeWifiToast(this.owner.activity);
        } else if (AddDeviceOuthActivity.is5GOf(this.owner.activity)) {
            Toast.makeText(this.owner.activity, R.string.IDS_check_5g_hint, Toast.LENGTH_SHORT).show();
        } else if (AddDeviceOuthActivity.isWpa3Of(this.owner.activity)) {
            AddDeviceOuthActivity.showWpa3Toast(this.owner.activity);
        } else {
            AddDeviceOuthActivity.onConnectClicked(this.owner.activity);
        }
    }
}
