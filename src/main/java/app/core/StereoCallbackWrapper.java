package app.core;

import com.huawei.hilink.common.base.IBaseCall;

/**
 * Wrapper that validates cloud responses before forwarding results to the caller.
 *
 * <p>Inspects the result payload and throwable via
 * {@link StereoManager#checkResponse} and invokes the delegate callback only
 * when the response indicates success.</p>
 */
public final class StereoCallbackWrapper implements IBaseCall {
    private final IBaseCall call;
    private final StereoManager manager;

    public StereoCallbackWrapper(StereoManager manager, IBaseCall call) {
        this.manager = manager;
        this.call = call;
    }

    @Override
    public final void handle(Throwable throwable, Object result) {
        // checkResponse already passes failures to call. On success a fixed "success" is sent
        // instead of the raw cloud result.
        if (StereoManager.checkResponse(throwable, result, this.call)) {
            this.call.handle(null, "success");
        }
    }
}
