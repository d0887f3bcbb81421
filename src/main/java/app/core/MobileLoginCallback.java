/*
 * Settles a React Native promise with the outcome of the music SDK's mobile-login request.
 * onSuccess logs first, so the success entry appears even when the body then turns out null or
 * unconvertible. Either of those cases rejects, as does an SDK failure. A valid body resolves with
 * its converted React value.
 */
package app.core;

import com.facebook.react.bridge.Promise;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

public final class MobileLoginCallback implements IKGMusicHttpResp {
    final KuGouSdkManager module;
    final Promise promise;

    public MobileLoginCallback(KuGouSdkManager module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
        AppLogger.infoLog(KuGouSdkManager.logTag, "loginWithMobile onSuccess");
        if (null == jsonObject) {
            promise.reject(new Throwable("result is null"));
        } else {
            try {
                promise.resolve(ReactJsonConverter.parseToReact((Object) jsonObject));
            } catch (JSONException exception) {
                // The JSONException itself is the rejection, so the caller sees the parse error
                // and not a generic message.
                AppLogger.errorLog(KuGouSdkManager.logTag, "data parse fail");
                promise.reject(exception);
            }
        }
    }

    @Override
    public final void onFail(String error) {
        AppLogger.warnLog(KuGouSdkManager.logTag, "loginWithMobile onFail:", error);
        promise.reject(new Throwable(error));
    }
}
