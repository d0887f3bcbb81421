package com.huawei.smartspeaker;

import app.core.AppLogger;
import app.core.LifecycleCallback;
import app.core.WifiLocationManager;

/**
 * The answer to MainActivity's location request before an automatic scan: granted starts the scan
 * and the location; refused or to be asked again leaves both off.
 */
final class LocationPermissionCallback implements LifecycleCallback {
    private final MainActivity activity;

    LocationPermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStop() {
        activity.startAutoScan();
        WifiLocationManager.getInstance().refreshLocationData(activity.getApplicationContext());
    }

    @Override
    public final void onStart() {
        AppLogger.infoLog(MainActivity.TAG, "location permission to be asked again");
    }

    @Override
    public final void onError() {
        AppLogger.warnLog(MainActivity.TAG, "location permission refused");
    }
}
