package com.huawei.hilink.networkconfig.activity;

import app.core.Scan24gSuccessTask;
import app.core.ScanFinishedRunnable;

/**
 * The 2.4 GHz scan callback of AddDeviceOuthActivity's next step. WifiLocationManager calls
 * onStop when the Wi-Fi was found on 2.4 GHz and onStart when all scans ran without a match.
 */
public class AddDeviceOuthNextStepScanCallback extends AddDeviceOuthActivity.NextStepScanCallback {
    public AddDeviceOuthNextStepScanCallback(AddDeviceOuthActivity activity) {
        super(activity);
    }

    @Override
    public void onStop() {
        activity.runOnUiThread(new Scan24gSuccessTask(this));
    }

    @Override
    public void onStart() {
        activity.runOnUiThread(new ScanFinishedRunnable(this));
    }
}
