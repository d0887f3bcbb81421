package com.huawei.smartspeaker;

import app.core.LifecycleCallback;

final class MainActivity$6 implements LifecycleCallback {
    final MainActivity val$activity;

    MainActivity$6(MainActivity paramMainActivity) {
        this.val$activity = paramMainActivity;
    }

    /**
     * All three outcomes end in requestPermissionsAndScan. onStart and onError first pass
     * READ_PHONE_STATE to access$7100, and onStop calls access$7000 instead.
     */
    @Override
    public final void onStop() {
        MainActivity.access$7000(this.val$activity);
        this.val$activity.requestPermissionsAndScan();
    }

    @Override
    public final void onStart() {
        MainActivity.access$7100(this.val$activity, "android.permission.READ_PHONE_STATE");
        this.val$activity.requestPermissionsAndScan();
    }

    @Override
    public final void onError() {
        MainActivity.access$7100(this.val$activity, "android.permission.READ_PHONE_STATE");
        this.val$activity.requestPermissionsAndScan();
    }
}
