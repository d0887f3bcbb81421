package app.core;

import com.huawei.hilink.common.base.IBaseCall;

final class OwnerCallback implements IBaseCall {
    private final BleDataConfigHelper owner;

    public OwnerCallback(BleDataConfigHelper bleDataConfigHelper) {
        this.owner = bleDataConfigHelper;
    }

    @Override
    public final void handle(Throwable error, Object result) {
        // Passes the asynchronous result and error to the owner captured at construction.
        owner.onLoginResult(error, result);
    }
}
