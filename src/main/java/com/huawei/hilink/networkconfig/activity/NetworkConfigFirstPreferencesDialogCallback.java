/*
 * Callback for the first screen's preferences dialog: positive opens the preference settings, and
 * negative closes the screen through its cleanup path.
 */
package com.huawei.hilink.networkconfig.activity;

import app.core.NetworkConfigDialogFactory;

final class NetworkConfigFirstPreferencesDialogCallback implements NetworkConfigDialogFactory.DialogCallback {
    final NetworkConfigFirstActivity activity;

    NetworkConfigFirstPreferencesDialogCallback(NetworkConfigFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositive() {
        activity.openPreferencesSetting();
    }

    @Override
    public final void onNegative() {
        activity.finishAndCleanUp();
    }
}
