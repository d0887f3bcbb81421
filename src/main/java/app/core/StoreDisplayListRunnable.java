/*
 * Runnable that hands the captured list to StoreDisplayActivity.setDataList, so the activity's
 * data can be replaced later, for example on the UI thread.
 */
package app.core;

import com.huawei.storedisplay.StoreDisplayActivity;

import java.util.List;

public final class StoreDisplayListRunnable implements Runnable {
    private final StoreDisplayActivity activity;
    private final List list;

    public StoreDisplayListRunnable(StoreDisplayActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {
        StoreDisplayActivity.setDataList(activity, list);
    }
}
