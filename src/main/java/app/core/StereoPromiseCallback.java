package app.core;

import com.facebook.react.bridge.Promise;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.networkconfig.stereo.StereoModule;

/**
 * Callback adapter that forwards stereo operation results to a {@link Promise}.
 */
public final class StereoPromiseCallback implements IBaseCall {
    private final Promise promise;

    /**
     * The promise is held for one stereo operation and settled through StereoModule.
     */
    public StereoPromiseCallback(Promise promise) {
        this.promise = promise;
    }

    /**
     * Handles the completion callback and forwards the result to the
     * {@link Promise}.
     *
     * @param throwable error from the stereo operation, or {@code null}
     * @param result result payload, or {@code null}
     */
    @Override
    public final void handle(Throwable throwable, Object result) {
        // Every outcome, success or failure, is forwarded unchanged. StereoModule decides how the
        // promise settles.
        StereoModule.onCreateResult(promise, throwable, result);
    }
}
