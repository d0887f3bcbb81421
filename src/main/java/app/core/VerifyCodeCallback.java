/*
 * Passes the music SDK's verification-code response to a React Native promise. A non-null JSON
 * body is converted to a React value first and then resolves the promise. A null body rejects with
 * a request-specific message, and a JSONException or SDK failure also rejects. Each outcome is
 * logged under KuGouSdkManager.logTag.
 */
package app.core;

import com.facebook.react.bridge.Promise;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * requestVerifyCode
 */

public final class VerifyCodeCallback implements IKGMusicHttpResp {
    final KuGouSdkManager module;
    final Promise promise;

    public VerifyCodeCallback(KuGouSdkManager module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
        AppLogger.infoLog(KuGouSdkManager.logTag, "requestVerifyCode onSuccess");
        if (null == jsonObject) {
            promise.reject(new Throwable("requestVerifyCode result is null"));
        } else {
            try {
                // Converting before resolving means a JSONException reaches the catch below
                // without touching the promise, so it is rejected rather than resolved.
                Object map = ReactJsonConverter.parseToReact((Object) jsonObject);
                promise.resolve(map);
            } catch (JSONException exception) {
                AppLogger.errorLog(KuGouSdkManager.logTag, "data parse fail");
                promise.reject(exception);
            }
        }
    }

    @Override
    public final void onFail(String error) {
        AppLogger.warnLog(KuGouSdkManager.logTag, "requestVerifyCode onFail:", error);
        promise.reject(new Throwable(error));
    }
}
