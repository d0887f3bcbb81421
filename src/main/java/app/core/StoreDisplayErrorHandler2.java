package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.storedisplay.StoreDisplayActivity;

/**
 * Stateless singleton that forwards both arguments to the activity's static song-URL callback.
 */
public final class StoreDisplayErrorHandler2 implements IBaseCall {
    public static final StoreDisplayErrorHandler2 INSTANCE = new StoreDisplayErrorHandler2();

    @Override
    public final void handle(Throwable error, Object result) {
        StoreDisplayActivity.onSongUrlCallback(error, result);
    }
}
