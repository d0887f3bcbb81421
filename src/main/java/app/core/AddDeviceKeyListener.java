/*
 * Forwards key events from a view to the activity's static onKeyPressed handler, passing only the
 * key code; the returned flag tells Android whether the key was consumed.
 */
package app.core;

import com.huawei.hilink.networkconfig.activity.AddDeviceOuthActivity;

public final class AddDeviceKeyListener implements android.view.View.OnKeyListener {
    private final AddDeviceOuthActivity activity;

    public AddDeviceKeyListener(AddDeviceOuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(android.view.View view, int keyCode, android.view.KeyEvent keyEvent) {
        return AddDeviceOuthActivity.onKeyPressed(activity, keyCode);
    }
}
