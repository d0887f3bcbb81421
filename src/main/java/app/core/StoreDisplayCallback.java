package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.storedisplay.StoreDisplayPresenter;

/**
 * Adapter that binds a presenter and a row position so an IBaseCall result reaches
 * onSongImageUrlResult for that row.
 */
public final  class StoreDisplayCallback implements IBaseCall {
    private final StoreDisplayPresenter presenter;
    private final int position;
    public StoreDisplayCallback(StoreDisplayPresenter presenter, int i) {
        this.presenter=presenter;
        this.position=i;
    }
    @Override
    public final void handle(Throwable th, Object obj) {
        // The error and the result are forwarded unchanged, along with the position captured at
        // construction.
        StoreDisplayPresenter.onSongImageUrlResult(this.presenter, this.position, th, obj);
    }}
