/*
 * Adapts an IBaseCall result to BleDataConfigHelper: the object id and tag fixed at construction
 * go along with each result, and param is cast to String.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;

final class BleSessionResponseCallback implements IBaseCall {
    private final int objId;
    private final String tag;
    private final BleDataConfigHelper owner;

    public BleSessionResponseCallback(BleDataConfigHelper owner, int objId, String tag) {
        this.owner = owner;
        this.objId = objId;
        this.tag = tag;
    }

    @Override
    public final void handle(Throwable throwable, Object param) {
        owner.onSessionResponse(objId, tag, throwable, (String) param);
    }
}
