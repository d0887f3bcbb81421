package com.huawei.hilink.networkconfig.activity;

import app.core.DialogFactory2;

final class NetworkConfigFirstActivity$4 implements DialogFactory2.DialogCallback {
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
