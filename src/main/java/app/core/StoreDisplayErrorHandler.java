/*
 * IBaseCall callback that passes each error and data pair unchanged to
 * StoreDisplayActivity.onAlbumListCallback; INSTANCE is a shared, stateless instance.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.storedisplay.StoreDisplayActivity;

public final class StoreDisplayErrorHandler implements IBaseCall {
    public static final StoreDisplayErrorHandler INSTANCE = new StoreDisplayErrorHandler();

    @Override
    public final void handle(Throwable error, Object data) {
        StoreDisplayActivity.onAlbumListCallback(error, data);
    }
}
