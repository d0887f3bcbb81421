/*
 * Handles the two buttons of the first screen's DNS error dialog. Positive opens the access-point
 * help page and leaves the dialog as it is; negative dismisses the dialog.
 */
package com.huawei.hilink.networkconfig.activity;

import android.content.Intent;

import app.core.NetworkConfigDialogFactory;

final class NetworkConfigFirstDnsErrorDialogCallback implements NetworkConfigDialogFactory.DialogCallback {
    final NetworkConfigFirstActivity activity;

    NetworkConfigFirstDnsErrorDialogCallback(NetworkConfigFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositive() {
        activity.startActivity(new Intent(activity, OpenApHelpActivity.class));
    }

    @Override
    public final void onNegative() {
        // The dialog is dismissed only while it is showing and before the activity is destroyed,
        // so no work is done on a window that is gone.
        if (activity.dnsErrorDialog != null
                && activity.dnsErrorDialog.isShowing() && !activity.isDestroyed()) {
            activity.dnsErrorDialog.dismiss();
        }
    }
}
