package com.huawei.smartspeaker;

import app.core.LifecycleCallback;

final class MainActivityPhoneStateCallback implements LifecycleCallback {
    final MainActivity activity;

    MainActivityPhoneStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * All three outcomes end in requestPermissionsAndScan. onStart and onError first pass
     * READ_PHONE_STATE to addPermissionName, and onStop calls clearPermissionNames instead.
     */
    @Override
    public final void onStop() {
        MainActivity.clearPermissionNames(this.activity);
        this.activity.requestPermissionsAndScan();
    }

    @Override
    public final void onStart() {
        MainActivity.addPermissionName(this.activity, "android.permission.READ_PHONE_STATE");
        this.activity.requestPermissionsAndScan();
    }

    @Override
    public final void onError() {
        MainActivity.addPermissionName(this.activity, "android.permission.READ_PHONE_STATE");
        this.activity.requestPermissionsAndScan();
    }
}
