package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.upgrade.activity.DevicesUpgradeActivity;

/**
 * The button of the download error dialog that gives up: the dialog is closed, no new download.
 */
public final class UpgradeDialogCancelListener implements DialogInterface.OnClickListener {
    private final DevicesUpgradeActivity activity;

    public UpgradeDialogCancelListener(DevicesUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DevicesUpgradeActivity.dismissErrorDialog(activity);
    }
}
