package app.core;

import android.view.View;

/**
 * The upgrade button of one row of the upgrade list.
 */
final class ItemUpgradeClickListener implements View.OnClickListener {
    private final DeviceUpgradeAdapter adapter;

    private final DeviceUpgradeAdapter.ItemHolder holder;

    ItemUpgradeClickListener(DeviceUpgradeAdapter adapter, DeviceUpgradeAdapter.ItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        DeviceUpgradeAdapter.onItemUpgradeClicked(adapter, holder);
    }
}
