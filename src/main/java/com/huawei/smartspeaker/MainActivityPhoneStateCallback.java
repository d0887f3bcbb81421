package com.huawei.smartspeaker;

import app.core.LifecycleCallback;

final class MainActivityPhoneStateCallback implements LifecycleCallback {
    final MainActivity val$activity;

    MainActivityPhoneStateCallback(MainActivity paramMainActivity) {
        this.val$activity = paramMainActivity;
    }

    /**
     * All three outcomes end in requestPermissionsAndScan. onStart and onError first pass
     * READ_PHONE_STATE to addPermissionName, and onStop calls clearPermissionNames instead.
     */
    @Override
    public final void onStop() {
        MainActivity.clearPermissionNames(this.val$activity);
        this.val$activity.requestPermissionsAndScan();
    }

    @Override
    public final void onStart() {
        MainActivity.addPermissionName(this.val$activity, "android.permission.READ_PHONE_STATE");
        this.val$activity.requestPermissionsAndScan();
    }

    @Override
    public final void onError() {
        MainActivity.addPermissionName(this.val$activity, "android.permission.READ_PHONE_STATE");
        this.val$activity.requestPermissionsAndScan();
    }
}
