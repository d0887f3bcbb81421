package app.core;

import com.huawei.storedisplay.StoreDisplayActivity;

public final class StoreDisplayRunnable4 implements Runnable {
    private final StoreDisplayActivity activity;

    public StoreDisplayRunnable4(StoreDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StoreDisplayActivity.syncVolume(activity);
    }
}
