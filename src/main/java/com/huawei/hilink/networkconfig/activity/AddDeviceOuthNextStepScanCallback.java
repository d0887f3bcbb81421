package com.huawei.hilink.networkconfig.activity;

import app.core.Scan24gSuccessTask;
import app.core.ScanFinishedRunnable;

/**
 * The 2.4 GHz scan callback of AddDeviceOuthActivity's next step. WifiLocationManager calls
 * onStop when the Wi-Fi was found on 2.4 GHz and onStart when all scans ran without a match.
 */
public class AddDeviceOuthNextStepScanCallback extends AddDeviceOuthActivity.NextStepScanCallback {
    public final AddDeviceOuthActivity this$0;

    public AddDeviceOuthNextStepScanCallback(AddDeviceOuthActivity activity) {
        super(activity);
        this.this$0 = activity;
    }

    @Override
    public void onStop() {
        this$0.runOnUiThread(new Scan24gSuccessTask(this));
    }

    @Override
    public void onStart() {
        this$0.runOnUiThread(new ScanFinishedRunnable(this));
    }
}
