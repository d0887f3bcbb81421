/*
 * Routes a click on any dialog button to the activity's static onWifiDialogDismiss with that
 * dialog; the which argument is ignored, so every button is treated the same.
 */
package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.networkconfig.activity.AddDeviceOuthActivity;

/**
 * Forwards dialog button clicks to the activity.
 */
public final class AddDeviceOuthDialogListener implements DialogInterface.OnClickListener {
    private final AddDeviceOuthActivity activity;
    
    public AddDeviceOuthDialogListener(AddDeviceOuthActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AddDeviceOuthActivity.onWifiDialogDismiss(activity, dialog);
    }
}
