package com.huawei.hilink.networkconfig.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import app.core.EnableNextStepTask;

/**
 * AddDeviceOuthActivity's Wi-Fi state receiver: a change of the phone's Wi-Fi refreshes the
 * screen and enables the next step again (EnableNextStepTask on the UI thread).
 */
public class AddDeviceOuthWifiReceiver extends BroadcastReceiver {
    public final AddDeviceOuthActivity activity;

    public AddDeviceOuthWifiReceiver(AddDeviceOuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        activity.runOnUiThread(new EnableNextStepTask(this));
    }
}
