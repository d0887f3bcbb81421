package app.core;

import android.content.DialogInterface;

import com.huawei.call.permission.PermissionActivity;

/**
 * The positive button of the permission-rejected dialog: opens this app's page in the system
 * settings, where the permission can be turned on.
 */
public final class PermissionConfirmListener implements DialogInterface.OnClickListener {
    private final PermissionActivity activity;

    public PermissionConfirmListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PermissionActivity.openAppSettings(this.activity);
    }
}
