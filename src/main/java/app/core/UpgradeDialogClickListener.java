/*
 * Dialog listener that, whichever button is pressed, calls DevicesUpgradeActivity.onDownloadFailed
 * with the activity given at construction.
 */
package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.upgrade.activity.DevicesUpgradeActivity;

/**
 * 升级弹窗监听类
 */
public final class UpgradeDialogClickListener implements DialogInterface.OnClickListener {
    private final DevicesUpgradeActivity activity;

    public UpgradeDialogClickListener(DevicesUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DevicesUpgradeActivity.onDownloadFailed(activity);
    }
}
