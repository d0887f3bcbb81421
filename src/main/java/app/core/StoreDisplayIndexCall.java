/*
 * IBaseCall adapter for a playback-control request. The result is passed with the stored activity,
 * list and index to StoreDisplayActivity.onPlayCtrlResult.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.storedisplay.StoreDisplayActivity;

import java.util.List;

public final class StoreDisplayIndexCall implements IBaseCall {
    private final StoreDisplayActivity activity;
    private final int index;
    private final List list;

    public StoreDisplayIndexCall(StoreDisplayActivity activity, List list, int index) {
        this.activity = activity;
        this.list = list;
        this.index = index;
    }

    @Override
    public final void handle(Throwable throwable, Object obj) {
        // The index captured at construction is used even if the list changes before the call
        // completes.
        StoreDisplayActivity.onPlayCtrlResult(activity, list, index, throwable, obj);
    }
}
