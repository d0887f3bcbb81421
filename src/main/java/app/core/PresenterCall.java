/*
 * Passes a finished call's error and result, with the presenter captured at construction, to the
 * static StoreDisplayPresenter.onAlbumIdsResult.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.storedisplay.StoreDisplayPresenter;

public final class PresenterCall implements IBaseCall {
    private final StoreDisplayPresenter presenter;

    public PresenterCall(StoreDisplayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void handle(Throwable err, Object result) {
        StoreDisplayPresenter.onAlbumIdsResult(presenter, err, result);
    }
}
