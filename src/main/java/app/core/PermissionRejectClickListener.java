/*
 * Dialog click listener that calls PermissionActivity.finishOnPermissionRejected for the stored
 * activity, whatever button index onClick receives.
 */
package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.rnbridge.PermissionActivity;

public final class PermissionRejectClickListener implements DialogInterface.OnClickListener {
    private final PermissionActivity activity;

    public PermissionRejectClickListener(PermissionActivity permissionActivity) {
        this.activity = permissionActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PermissionActivity.finishOnPermissionRejected(this.activity);
    }
}
