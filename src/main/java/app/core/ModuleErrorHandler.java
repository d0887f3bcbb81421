/*
 * Binds a StoreAlbumModule and a list so that the call's outcome, an exception or a result, is
 * forwarded with them to StoreAlbumModule.onSyncCachePlayListResponse.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.storedisplay.rn.StoreAlbumModule;

import java.util.List;

public final class ModuleErrorHandler implements IBaseCall {
    private final StoreAlbumModule module;
    private final List items;

    public ModuleErrorHandler(StoreAlbumModule module, List list) {
        this.module = module;
        this.items = list;
    }

    @Override
    public final void handle(Throwable exception, Object result) {
        StoreAlbumModule.onSyncCachePlayListResponse(this.module, this.items, exception, result);
    }
}
