/*
 * Lifecycle callback for MainActivity tied to location. onStop refreshes Wi-Fi location data,
 * onError opens a guide to the settings screen for the location permission, and onStart does
 * nothing.
 */
package com.huawei.smartspeaker;

import app.core.LifecycleCallback;
import app.core.PermissionGuideDialogs;
import app.core.WifiLocationManager;

final class MainActivityLocationCallback implements LifecycleCallback {
    final MainActivity activity;

    MainActivityLocationCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStop() {
        WifiLocationManager.getInstance().refreshLocationData(this.activity.getApplicationContext());
    }

    @Override
    public final void onError() {
        // The guide text comes from the permission_LOCATION and permission_location_effect string
        // resources.
        PermissionGuideDialogs.settingGuide(this.activity,
                this.activity.getString(R.string.permission_LOCATION),
                this.activity.getString(R.string.permission_location_effect));
    }

    @Override
    public final void onStart() {
    }
}
