/*
 * Receives a finished call's error and result through handle and passes them to the static
 * StoreDisplayPresenter.onSingleSyncResult, together with the presenter, list and index fixed at
 * construction.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.storedisplay.StoreDisplayPresenter;

import java.util.List;

public final class ListCall implements IBaseCall {
    private final int index;
    private final List list;
    private final StoreDisplayPresenter presenter;

    public ListCall(StoreDisplayPresenter presenter, List list, int index) {
        this.presenter = presenter;
        this.list = list;
        this.index = index;
    }

    @Override
    public final void handle(Throwable err, Object result) {
        StoreDisplayPresenter.onSingleSyncResult(presenter, list, index, err, result);
    }
}
