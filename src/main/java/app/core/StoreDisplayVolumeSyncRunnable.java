/*
 * Runnable that, each time it runs, passes the activity given at construction to
 * StoreDisplayActivity's static syncVolume.
 */
package app.core;

import com.huawei.storedisplay.StoreDisplayActivity;

public final class StoreDisplayVolumeSyncRunnable implements Runnable {
    /**
     * Fixed reference, so every run targets the same activity.
     */
    private final StoreDisplayActivity activity;

    public StoreDisplayVolumeSyncRunnable(StoreDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StoreDisplayActivity.syncVolume(activity);
    }
}
