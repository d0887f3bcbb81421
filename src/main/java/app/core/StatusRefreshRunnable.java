/*
 * Rechecks whether the selected network is 5G and shows the matching hint before refreshing the
 * password field.
 */
package app.core;

import com.huawei.hilink.networkconfig.activity.AddDeviceOuthActivity;

public final class StatusRefreshRunnable implements Runnable {
    private final AddDeviceOuthActivity.ResumeScanCallback owner;

    public StatusRefreshRunnable(AddDeviceOuthActivity.ResumeScanCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AddDeviceOuthActivity.set5G(this.owner.activity, !WifiLocationManager.getInstance().checkSameBandWifi(AddDeviceOuthActivity.getSelectedSsid(this.owner.activity)));
        // A 5G network shows the error span and still refreshes the password field. A WPA3 network
        // shows its hint and returns before the refresh. Any other network only gets the refresh.
        if (AddDeviceOuthActivity.is5GOf(this.owner.activity)) {
            AddDeviceOuthActivity.showFiveGErrorSpan(this.owner.activity);
        } else if (AddDeviceOuthActivity.isWpa3Of(this.owner.activity)) {
            AddDeviceOuthActivity.showWpa3FailHintOf(this.owner.activity);
            return;
        }
        AddDeviceOuthActivity.refreshPsdVisibility(this.owner.activity);
    }
}
