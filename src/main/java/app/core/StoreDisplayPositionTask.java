/*
 * Runnable that captures an activity, a list and a position at construction and, when run, passes
 * all three to StoreDisplayActivity.dataProFinish. The list is held by reference, so changes made
 * to it before run are seen.
 */
package app.core;

import com.huawei.storedisplay.StoreDisplayActivity;

import java.util.List;

public final class StoreDisplayPositionTask implements Runnable {
    private final StoreDisplayActivity activity;
    private final List list;
    private final int position;

    public StoreDisplayPositionTask(StoreDisplayActivity activity, List list, int position) {
        this.activity = activity;
        this.list = list;
        this.position = position;
    }

    @Override
    public final void run() {
        StoreDisplayActivity.dataProFinish(this.activity, this.list, this.position);
    }
}
