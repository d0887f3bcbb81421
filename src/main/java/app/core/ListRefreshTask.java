/*
 * Runnable that captures a presenter, a list and an index, and on run passes them unchanged to
 * StoreDisplayPresenter.requestDeviceStatus, so the request runs wherever the task is posted.
 */
package app.core;

import com.huawei.storedisplay.StoreDisplayPresenter;

import java.util.List;

public final class ListRefreshTask implements Runnable {
    private final int index;
    private final List infoList;
    private final StoreDisplayPresenter presenter;

    public ListRefreshTask(StoreDisplayPresenter presenter, List list, int i) {
        this.presenter = presenter;
        this.infoList = list;
        this.index = i;
    }

    @Override
    public final void run() {
        StoreDisplayPresenter.requestDeviceStatus(this.presenter, this.infoList, this.index);
    }
}
