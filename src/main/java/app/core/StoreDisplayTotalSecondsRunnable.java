/*
 * Runnable that holds a StoreDisplayActivity and a ContentInfosBean. When run, on whichever thread
 * it is posted to, it passes both to the static StoreDisplayActivity.setTotalSeconds.
 */
package app.core;

import com.huawei.storedisplay.StoreDisplayActivity;
import com.huawei.storedisplay.bean.ContentInfosBean;

public final class StoreDisplayTotalSecondsRunnable implements Runnable {
    private final StoreDisplayActivity activity;
    private final ContentInfosBean bean;

    public StoreDisplayTotalSecondsRunnable(StoreDisplayActivity storeDisplayActivity, ContentInfosBean contentInfosBean) {
        this.activity = storeDisplayActivity;
        this.bean = contentInfosBean;
    }

    @Override
    public final void run() {
        StoreDisplayActivity.setTotalSeconds(this.activity, this.bean);
    }
}
