/*
 * Holds a presenter and a content bean so that a single-song request can run later, on whatever
 * thread runs this task, by passing both to StoreDisplayPresenter.requestSingleSong.
 */
package app.core;

import com.huawei.storedisplay.StoreDisplayPresenter;
import com.huawei.storedisplay.bean.ContentInfosBean;

public final class ContentInfoRunnable implements Runnable {
    private final ContentInfosBean bean;
    private final StoreDisplayPresenter presenter;
    public ContentInfoRunnable(StoreDisplayPresenter presenter, ContentInfosBean bean) {
        this.presenter = presenter;
        this.bean = bean;
    }

    @Override
    public final void run() {
        StoreDisplayPresenter.requestSingleSong(this.presenter, this.bean);
    }
}
