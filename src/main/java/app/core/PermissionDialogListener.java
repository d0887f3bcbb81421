package app.core;

import android.content.DialogInterface;

import com.huawei.call.permission.PermissionActivity;

/**
 * Dialog click listener that calls PermissionActivity.finishOnReject for its activity whichever
 * button is pressed; the which argument is ignored.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    private final PermissionActivity activity;

    public PermissionDialogListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PermissionActivity.finishOnReject(this.activity);
    }
}
