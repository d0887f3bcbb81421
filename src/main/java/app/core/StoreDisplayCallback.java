/*
 * IBaseCall adapter that routes each error and result pair to
 * StoreDisplayPresenter.onSongImageUrlResult, together with the presenter and list position
 * captured at construction.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.storedisplay.StoreDisplayPresenter;

public final  class StoreDisplayCallback implements IBaseCall {
    private final StoreDisplayPresenter presenter;
    private final int position;
    public StoreDisplayCallback(StoreDisplayPresenter presenter, int position) {
        this.presenter=presenter;
        this.position=position;
    }
    @Override
    public final void handle(Throwable error, Object result) {
        StoreDisplayPresenter.onSongImageUrlResult(this.presenter, this.position, error, result);
    }}
