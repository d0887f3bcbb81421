/*
 * Button listener for the settings-guide dialog: each button dismisses the dialog, notifies the
 * Lifecycle callback and clears the shared showing flag so another dialog can open.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;

final class PermissionGuideListener implements PermissionDialog.OnButtonClickListener
{

    final Lifecycle lifecycle;

    final Activity activity;

    final int requestCode;


    PermissionGuideListener(Lifecycle eventListener, Activity targetActivity) {
        this.lifecycle = eventListener;
        this.activity = targetActivity;
        // Fixed non-negative code, so openAppSettings starts the settings page with
        // startActivityForResult.
        this.requestCode = 11;
    }

    @Override
    public void onNo(DialogInterface dialog) {
        dialog.dismiss();
        lifecycle.onStart();
        // onNo calls onStart before opening settings, while onYes calls onStop and opens nothing.
        PermissionGuideDialogs.openAppSettings(activity, requestCode);
        PermissionGuideDialogs.resetShowing();
    }

    @Override
    public void onYes(DialogInterface dialog) {
        dialog.dismiss();
        lifecycle.onStop();
        PermissionGuideDialogs.resetShowing();
    }
}
