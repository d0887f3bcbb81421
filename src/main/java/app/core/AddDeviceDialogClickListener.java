/*
 * Turns a dialog button press into a call to AddDeviceOuthActivity.openWifiSettingsForResult for
 * the activity captured at construction. The clicked dialog and button index are ignored.
 */
package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.networkconfig.activity.AddDeviceOuthActivity;

public final class AddDeviceDialogClickListener implements DialogInterface.OnClickListener {
    private final AddDeviceOuthActivity instance;

    public AddDeviceDialogClickListener(AddDeviceOuthActivity addDeviceOuthActivity) {
        this.instance = addDeviceOuthActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AddDeviceOuthActivity.openWifiSettingsForResult(this.instance);
    }
}
