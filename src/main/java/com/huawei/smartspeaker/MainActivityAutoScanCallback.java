/*
 * Lifecycle callback for MainActivity that ties scan outcomes to device processing. onStart and
 * onError always process found devices, while onStop first starts auto scanning and refreshes
 * Wi-Fi location data.
 */
package com.huawei.smartspeaker;

import app.core.LifecycleCallback;
import app.core.WifiLocationManager;

final class MainActivityAutoScanCallback implements LifecycleCallback {
    final MainActivity activity;

    MainActivityAutoScanCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStop() {
        this.activity.startAutoScan();
        WifiLocationManager.getInstance().refreshLocationData(this.activity.getApplicationContext());
        // In onStop, devices are processed only when mFoundDeviceIds holds at least one id.
        if (!this.activity.mFoundDeviceIds.isEmpty()) {
            this.activity.processFoundDevices();
        }
    }

    @Override
    public final void onStart() {
        this.activity.processFoundDevices();
    }

    @Override
    public final void onError() {
        this.activity.processFoundDevices();
    }
}
