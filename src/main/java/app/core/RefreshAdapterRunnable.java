package app.core;

import com.huawei.hilink.upgrade.activity.DevicesUpgradeActivity;

/**
 * Posted to the UI thread to show the changed upgrade rows.
 */
public final class RefreshAdapterRunnable implements Runnable {
    private final DevicesUpgradeActivity activity;

    public RefreshAdapterRunnable(DevicesUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DevicesUpgradeActivity.refreshAdapterData(activity);
    }
}
