/*
 * Bridges a checkbox toggle to the activity's static setSavePsdAgreement, passing the activity
 * held since construction and the new checked state unchanged, so one listener serves exactly one
 * activity.
 */
package app.core;

import android.widget.CompoundButton;

import com.huawei.hilink.networkconfig.activity.AddDeviceOuthActivity;

/**
 * Forwards checkbox state changes to the activity.
 */
public final class AddDeviceOuthCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final AddDeviceOuthActivity activity;
    
    public AddDeviceOuthCheckListener(AddDeviceOuthActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean arg) {
        AddDeviceOuthActivity.setSavePsdAgreement(activity, arg);
    }
}
