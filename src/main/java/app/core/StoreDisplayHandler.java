/*
 * IBaseCall adapter that forwards each error and result pair to
 * StoreDisplayPresenter.onProgressReply with the captured presenter.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.storedisplay.StoreDisplayPresenter;

public final class StoreDisplayHandler implements IBaseCall {
    private final StoreDisplayPresenter presenter;

    public StoreDisplayHandler(StoreDisplayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void handle(Throwable e, Object o) {
        StoreDisplayPresenter.onProgressReply(presenter, e, o);
    }
}
