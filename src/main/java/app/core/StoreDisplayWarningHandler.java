/*
 * IBaseCall callback that forwards each error and data pair unchanged to
 * StoreDisplayActivity.onAlbumCacheCallback; INSTANCE is a shared, stateless instance.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.storedisplay.StoreDisplayActivity;

public final class StoreDisplayWarningHandler implements IBaseCall {
    public static final StoreDisplayWarningHandler INSTANCE = new StoreDisplayWarningHandler();

    @Override
    public final void handle(Throwable error, Object data) {
        StoreDisplayActivity.onAlbumCacheCallback(error, data);
    }
}
