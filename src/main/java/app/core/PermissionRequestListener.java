/*
 * View click listener that calls PermissionActivity.handleLogin for the activity given at
 * construction on every click.
 */
package app.core;

import android.view.View;

import com.huawei.call.permission.PermissionActivity;

public final class PermissionRequestListener implements View.OnClickListener {
    private final PermissionActivity activity;

    public PermissionRequestListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PermissionActivity.handleLogin(this.activity);
    }
}
