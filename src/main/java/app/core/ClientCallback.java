/*
 * Adapts a callback interface to the React Native bridge by handing the promise, event name and
 * payload captured at construction, with the throwable and value received by handle, to
 * ClientModule.clientSendCallback.
 */
package app.core;

import com.facebook.react.bridge.Promise;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.smartspeaker.client.ClientModule;

import org.json.JSONObject;

public final class ClientCallback implements IBaseCall {
    private final Promise promise;

    private final String eventName;

    private final JSONObject payload;

    public ClientCallback(Promise promise, String eventName, JSONObject payload) {
        this.promise = promise;
        this.eventName = eventName;
        this.payload = payload;
    }

    @Override
    public final void handle(Throwable throwable, Object value) {
        ClientModule.clientSendCallback(promise, eventName, payload, throwable, value);
    }
}
