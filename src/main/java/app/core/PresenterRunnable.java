/*
 * Runnable that, when run, calls the static StoreDisplayPresenter.requestDeviceCacheStatus with
 * the presenter and the checkDeviceOnline flag fixed at construction, so the request can be passed
 * around and run later.
 */
package app.core;

import com.huawei.storedisplay.StoreDisplayPresenter;

public final class PresenterRunnable implements Runnable {
    private final boolean checkDeviceOnline;
    private final StoreDisplayPresenter presenter;

    public PresenterRunnable(StoreDisplayPresenter presenter, boolean checkDeviceOnline) {
        this.presenter = presenter;
        this.checkDeviceOnline = checkDeviceOnline;
    }

    @Override
    public final void run() {
        StoreDisplayPresenter.requestDeviceCacheStatus(presenter, checkDeviceOnline);
    }
}
