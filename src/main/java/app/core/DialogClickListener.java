/*
 * Sends a click on any dialog button to the activity's static dismissDialogOf with the clicked
 * dialog; which button was pressed is not passed on.
 */
package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.networkconfig.activity.AddDeviceOuthActivity;

public final class DialogClickListener implements android.content.DialogInterface.OnClickListener {
    private final AddDeviceOuthActivity activity;

    public DialogClickListener(AddDeviceOuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AddDeviceOuthActivity.dismissDialogOf(activity, dialog);
    }
}
