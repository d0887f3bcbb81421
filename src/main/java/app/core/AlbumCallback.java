/*
 * Adapts one asynchronous result to the store album module by passing the error or result, with
 * the module and id fixed at construction, to its static response method.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.storedisplay.rn.StoreAlbumModule;

public final class AlbumCallback implements IBaseCall {
    private final int callbackId;
    private final StoreAlbumModule module;

    public AlbumCallback(StoreAlbumModule module, int callbackId) {
        this.module = module;
        this.callbackId = callbackId;
    }

    @Override
    public final void handle(Throwable throwable, Object result) {
        StoreAlbumModule.onStoreAlbumInfoResponse(this.module, this.callbackId, throwable, result);
    }
}
