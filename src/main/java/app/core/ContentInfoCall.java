/*
 * Receives a finished call's error and result through handle and passes them, with the presenter
 * and ContentInfosBean captured at construction, to the static
 * StoreDisplayPresenter.onSingleSongResult.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.storedisplay.StoreDisplayPresenter;
import com.huawei.storedisplay.bean.ContentInfosBean;

public final class ContentInfoCall implements IBaseCall {
    private final ContentInfosBean bean;
    private final StoreDisplayPresenter presenter;

    public ContentInfoCall(StoreDisplayPresenter presenter, ContentInfosBean bean) {
        this.presenter = presenter;
        this.bean = bean;
    }

    @Override
    public final void handle(Throwable err, Object result) {
        StoreDisplayPresenter.onSingleSongResult(presenter, bean, err, result);
    }
}
