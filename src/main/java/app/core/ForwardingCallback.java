package app.core;

import com.huawei.hilink.common.base.IBaseCall;

/**
 * callback class that passes on an operation
 */
final class ForwardingCallback implements IBaseCall {
    private final IBaseCall delegate;

    public ForwardingCallback(IBaseCall iBaseCall) {
        delegate = iBaseCall;
    }

    @Override
    public final void handle(Throwable e, Object result) {
        // Only the throwable is passed on with the wrapped callback; result is ignored.
        LocationUploader.reportFailure(this.delegate, e);
    }
}
