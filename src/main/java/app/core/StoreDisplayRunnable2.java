package app.core;

import com.huawei.storedisplay.StoreDisplayActivity;

/**
 * Runs StoreDisplayActivity.setDataByScroll on whichever thread or handler executes it. Holds the
 * activity strongly until then.
 */
public final class StoreDisplayRunnable2 implements Runnable {
    /**
     * activity
     */
    private final StoreDisplayActivity activity;

    /**
     * StoreDisplayRunnable2
     *
     * @param storeDisplayActivity 上下文
     */
    public StoreDisplayRunnable2(StoreDisplayActivity storeDisplayActivity) {
        this.activity = storeDisplayActivity;
    }

    @Override
    public void run() {
        StoreDisplayActivity.setDataByScroll(this.activity);
    }
}
