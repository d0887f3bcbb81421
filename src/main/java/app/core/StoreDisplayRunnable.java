/*
 * Runnable that calls StoreDisplayActivity.setDeviceStatus on the activity captured at
 * construction, so the update can be handed off and run later.
 */
package app.core;

import com.huawei.storedisplay.StoreDisplayActivity;

public final class StoreDisplayRunnable implements Runnable {
    private final StoreDisplayActivity activity;

    public StoreDisplayRunnable(StoreDisplayActivity storeDisplayActivity) {
        this.activity = storeDisplayActivity;
    }

    @Override
    public final void run() {
        StoreDisplayActivity.setDeviceStatus(this.activity);
    }
}
