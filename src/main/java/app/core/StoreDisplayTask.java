/*
 * Carries an activity and two lists into a Runnable. When run executes, on whatever thread it is
 * posted to, it passes the same list references to StoreDisplayActivity.setDataListChange in one
 * call.
 */
package app.core;

import com.huawei.storedisplay.StoreDisplayActivity;

import java.util.List;

public final class StoreDisplayTask implements Runnable {
    private final StoreDisplayActivity activity;
    private final List items;
    private final List types;

    public StoreDisplayTask(StoreDisplayActivity storeDisplayActivity, List list, List list2) {
        this.activity = storeDisplayActivity;
        this.items = list;
        this.types = list2;
    }

    @Override
    public final void run() {
        StoreDisplayActivity.setDataListChange(this.activity, this.items, this.types);
    }
}
