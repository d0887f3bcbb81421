/*
 * Runnable that calls StoreDisplayActivity's static setDataByScroll with the activity given at
 * construction, so that call can be queued wherever a Runnable is accepted.
 */
package app.core;

import com.huawei.storedisplay.StoreDisplayActivity;

public final class StoreDisplayScrollRunnable implements Runnable {
    /**
     * activity
     */
    private final StoreDisplayActivity activity;

    /**
     * StoreDisplayScrollRunnable
     *
     * @param storeDisplayActivity 上下文
     */
    public StoreDisplayScrollRunnable(StoreDisplayActivity storeDisplayActivity) {
        this.activity = storeDisplayActivity;
    }

    @Override
    public void run() {
        StoreDisplayActivity.setDataByScroll(this.activity);
    }
}
