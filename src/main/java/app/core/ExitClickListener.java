/*
 * Click handler for the install-error dialog buttons: it dismisses the adapter's dialog and then
 * finishes the adapter's activity, so either button closes the screen.
 */
package app.core;

import android.app.Activity;
import android.view.View;

final class ExitClickListener implements View.OnClickListener {
    final DeviceUpgradeAdapter adapter;

    ExitClickListener(DeviceUpgradeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.dismissCustomDialog();
        Activity deviceUpgradeActivity = this.adapter.activity;
        deviceUpgradeActivity.finish();
    }
}
