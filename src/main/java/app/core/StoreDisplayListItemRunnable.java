/*
 * Runnable that holds an activity and two lists and, when run, passes them to
 * StoreDisplayActivity.setDataListItem, with the constructor's second argument first and its third
 * second.
 */
package app.core;

import com.huawei.storedisplay.StoreDisplayActivity;

import java.util.List;

public final class StoreDisplayListItemRunnable implements Runnable {
    private final StoreDisplayActivity activity;
    private final List extras;
    private final List items;

    public StoreDisplayListItemRunnable(StoreDisplayActivity storeDisplayActivity, List list, List list2) {
        this.activity = storeDisplayActivity;
        this.items = list;
        this.extras = list2;
    }

    @Override
    public final void run() {
        StoreDisplayActivity.setDataListItem(this.activity, this.items, this.extras);
    }
}
