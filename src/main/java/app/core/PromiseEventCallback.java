/*
 * Request callback that forwards the error and result to ClientModule.sendExtendCallback, together
 * with the Promise, extension name and extension key fixed at construction. The constructor takes
 * the name before the key, the same order in which they are passed on.
 */
package app.core;

import com.facebook.react.bridge.Promise;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.smartspeaker.client.ClientModule;

/**
 * 将请求结果连同扩展信息交给 ClientModule 回传给 Promise
 */
public final class PromiseEventCallback implements IBaseCall {
    private final String extendKey;
    private final String extendName;
    private final Promise promis;

    public PromiseEventCallback(Promise promis, String extendName, String extendKey) {
        this.promis = promis;
        this.extendName = extendName;
        this.extendKey = extendKey;
    }

    @Override
    public final void handle(Throwable error, Object result) {
        ClientModule.sendExtendCallback(promis, extendName, extendKey, error, result);
    }
}
