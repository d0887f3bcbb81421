/*
 * Forwards a click on any dialog button to AddDeviceOuthActivity.onApDialogDismiss with the stored
 * activity and context. The activity's static handler does the work, and the which argument is
 * dropped, so every button behaves the same.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.hilink.networkconfig.activity.AddDeviceOuthActivity;

public final class AddDeviceOuthClickListener implements DialogInterface.OnClickListener {
    private final AddDeviceOuthActivity activity;
    private final Context context;

    public AddDeviceOuthClickListener(AddDeviceOuthActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AddDeviceOuthActivity.onApDialogDismiss(activity, context, dialog);
    }
}
