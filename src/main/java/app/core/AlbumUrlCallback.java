package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.storedisplay.rn.StoreAlbumModule;

import java.util.List;

/**
 * Task Callback 2
 */
public final class AlbumUrlCallback implements IBaseCall {
    /**
     * Module, list and index are captured at construction, the list by reference. The asynchronous
     * result is passed back with them to StoreAlbumModule.onAlbumUrlResponse.
     */
    private final StoreAlbumModule module;
    private final List list;
    private final int index;

    public AlbumUrlCallback(StoreAlbumModule module, List list, int index) {
        this.module = module;
        this.list = list;
        this.index = index;
    }

    @Override
    public final void handle(Throwable error, Object result) {
        StoreAlbumModule.onAlbumUrlResponse(module, list, index, error, result);
    }
}
