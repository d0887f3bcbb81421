/*
 * Forwards a view click to UpgradeDialogs.handleContinueUse with the callback and activity
 * captured at construction. That call reports the continue-use event and then dismisses the shared
 * upgrade dialog.
 */
package app.core;

import android.app.Activity;
import android.view.View;

final class ContinueUseClickListener implements View.OnClickListener {
    private final Activity activity;
    private final UpgradeEventCallback upgradeCallback;

    public ContinueUseClickListener(UpgradeEventCallback callback, Activity activity) {
        this.upgradeCallback = callback;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UpgradeDialogs.handleContinueUse(upgradeCallback, activity);
    }
}
