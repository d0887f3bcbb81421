/*
 * Runnable that, when run, calls StoreDisplayActivity.markNotPlaying for the list entry at the
 * captured index, so the reset can be posted or delayed.
 */
package app.core;

import com.huawei.storedisplay.StoreDisplayActivity;

import java.util.List;

public final class StoreDisplayIndexRunnable implements Runnable {
    private final int index;
    private final StoreDisplayActivity activity;
    private final List list;

    public StoreDisplayIndexRunnable(StoreDisplayActivity activity, List list, int index) {
        this.activity = activity;
        this.list = list;
        this.index = index;
    }

    @Override
    public final void run() {
        StoreDisplayActivity.markNotPlaying(activity, list, index);
    }
}
