package com.huawei.hilink.networkconfig.activity;

import app.core.NetworkConfigDialogFactory;

final class NetworkConfigFirstActivity$4 implements NetworkConfigDialogFactory.DialogCallback {
    final NetworkConfigFirstActivity activity;

    NetworkConfigFirstActivity$4(NetworkConfigFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositive() {
        // Positive opens preference settings. Negative ends the flow through finishAndCleanUp.
        activity.openPreferencesSetting();
    }

    @Override
    public final void onNegative() {
        activity.finishAndCleanUp();
    }
}
