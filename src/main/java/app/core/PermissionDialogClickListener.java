/*
 * Dialog button listener that opens the app settings for the PermissionActivity it was built with,
 * whichever button is pressed.
 */
package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.rnbridge.PermissionActivity;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    private final PermissionActivity activity;

    public PermissionDialogClickListener(PermissionActivity permissionActivity) {
        this.activity = permissionActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        PermissionActivity.openAppSettings(this.activity);
    }
}
