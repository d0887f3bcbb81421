/*
 * Request callback that forwards the error and result unchanged to ClientModule.sendCallback,
 * along with the Promise and event name fixed at construction. Each call makes exactly one such
 * forward.
 */
package app.core;

import com.facebook.react.bridge.Promise;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.smartspeaker.client.ClientModule;

/**
 * 将请求结果交给 ClientModule 回传给 Promise
 */
public final class PromiseCallback implements IBaseCall {
    private final String eventName;
    private final Promise promis;

    public PromiseCallback(Promise promis, String eventName) {
        this.promis = promis;
        this.eventName = eventName;
    }

    @Override
    public final void handle(Throwable error, Object result) {
        ClientModule.sendCallback(promis, eventName, error, result);
    }
}
