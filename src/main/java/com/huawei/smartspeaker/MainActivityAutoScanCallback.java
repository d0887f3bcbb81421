package com.huawei.smartspeaker;

import app.core.LifecycleCallback;
import app.core.WifiLocationManager;

/**
 * processFoundDevices runs on every outcome except onStop with an empty mFoundDeviceIds. onStop
 * also starts the auto scan and refreshes location data first.
 */
final class MainActivityAutoScanCallback implements LifecycleCallback {
    final MainActivity this$0;

    MainActivityAutoScanCallback(MainActivity paramMainActivity) {
        this.this$0 = paramMainActivity;
    }

    @Override
    public final void onStop() {
        this.this$0.startAutoScan();
        WifiLocationManager.getInstance().refreshLocationData(this.this$0.getApplicationContext());
        if (!this.this$0.mFoundDeviceIds.isEmpty()) {
            this.this$0.processFoundDevices();
        }
    }

    @Override
    public final void onStart() {
        this.this$0.processFoundDevices();
    }

    @Override
    public final void onError() {
        this.this$0.processFoundDevices();
    }
}
