/*
 * View click listener that calls PermissionActivity.handleKnow for the activity given at
 * construction on every click.
 */
package app.core;

import android.view.View;

import com.huawei.call.permission.PermissionActivity;

public final class PermissionSettingsListener implements View.OnClickListener {
    private final PermissionActivity activity;

    public PermissionSettingsListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PermissionActivity.handleKnow(this.activity);
    }
}
