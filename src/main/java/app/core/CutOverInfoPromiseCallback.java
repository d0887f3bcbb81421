/*
 * Adapts an IBaseCall outcome to a React Native promise by passing the stored promise, error and
 * result to JsCallModule.onCutOverInfoResult.
 */
package app.core;

import com.facebook.react.bridge.Promise;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.rnbridge.bridge.JsCallModule;

public final class CutOverInfoPromiseCallback implements IBaseCall {
    private final Promise promise;

    public CutOverInfoPromiseCallback(Promise promise) {
        this.promise = promise;
    }

    @Override
    public final void handle(Throwable error, Object result) {
        JsCallModule.onCutOverInfoResult(this.promise, error, result);
    }
}
