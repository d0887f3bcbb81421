/*
 * Runnable that holds an activity and a list and, when run, calls StoreDisplayActivity.updateList
 * with them, so the call can be queued and run later.
 */
package app.core;

import com.huawei.storedisplay.StoreDisplayActivity;

import java.util.List;

public final class StoreDisplayListTask implements Runnable {
    private final StoreDisplayActivity activity;
    private final List list;

    public StoreDisplayListTask(StoreDisplayActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {
        StoreDisplayActivity.updateList(this.activity, this.list);
    }
}
