/*
 * Stateless IBaseCall singleton that forwards each error and result unchanged to the static
 * StoreDisplayActivity.onSongUrlCallback.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.storedisplay.StoreDisplayActivity;

public final class StoreDisplaySongUrlCallback implements IBaseCall {
    public static final StoreDisplaySongUrlCallback INSTANCE = new StoreDisplaySongUrlCallback();

    @Override
    public final void handle(Throwable error, Object result) {
        StoreDisplayActivity.onSongUrlCallback(error, result);
    }
}
