/*
 * Passes the music SDK's special-detail response to a React Native promise. The non-null JSON body
 * is converted with ReactJsonConverter and resolves the promise. A null body, a JSONException from
 * conversion or an SDK failure rejects it. The SDK's error string is logged and reused as the
 * rejection message.
 */
package app.core;

import com.facebook.react.bridge.Promise;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RequestSpecialDetailWithSpecialID
 */

public final class SpecialDetailCallback implements IKGMusicHttpResp {
    final KuGouSdkManager module;
    final Promise promise;

    public SpecialDetailCallback(KuGouSdkManager module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
        // Null is rejected rather than resolved, so callers only ever receive a converted object.
        if (null == jsonObject) {
            promise.reject(new Throwable("json result is null"));
        } else {
            try {
                promise.resolve(ReactJsonConverter.parseToReact((Object) jsonObject));
            } catch (JSONException exception) {
                AppLogger.errorLog(KuGouSdkManager.logTag, "json error");
                promise.reject(exception);
            }
        }
    }

    @Override
    public final void onFail(String error) {
        AppLogger.warnLog(KuGouSdkManager.logTag, "requestSpecialDetailWithSpecialID onFail:", error);
        promise.reject(new Throwable(error));
    }
}
