package app.core;

import android.view.View;

/**
 * The cancel button of one row of the upgrade list.
 */
final class CancelUpgradeClickListener implements View.OnClickListener {
    private final DeviceUpgradeAdapter adapter;

    private final DeviceUpgradeAdapter.ItemHolder holder;

    CancelUpgradeClickListener(DeviceUpgradeAdapter adapter, DeviceUpgradeAdapter.ItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        DeviceUpgradeAdapter.onCancelClicked(adapter, holder);
    }
}
