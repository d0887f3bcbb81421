/*
 * Passes the music SDK's user-info response to a React Native promise. onSuccess always logs, then
 * rejects a null body and resolves a non-null one after ReactJsonConverter converts it. A
 * conversion JSONException rejects with that exception. An SDK failure logs its error and rejects
 * with the same text.
 */
package app.core;

import com.facebook.react.bridge.Promise;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoCallback implements IKGMusicHttpResp {
    final KuGouSdkManager module;
    final Promise promise;

    public UserInfoCallback(KuGouSdkManager module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
        AppLogger.infoLog(KuGouSdkManager.logTag, "fetchUserInfo onSuccess");
        if (null == jsonObject) {
            promise.reject(new Throwable("json result is null"));
        } else {
            try {
                promise.resolve(ReactJsonConverter.parseToReact((Object) jsonObject));
            } catch (JSONException exception) {
                // The exception, not a fixed message, becomes the rejection, which keeps the
                // conversion error visible to JavaScript.
                AppLogger.errorLog(KuGouSdkManager.logTag, "json error");
                promise.reject(exception);
            }
        }
    }

    @Override
    public final void onFail(String error) {
        AppLogger.warnLog(KuGouSdkManager.logTag, "fetchUserInfo onFail:", error);
        promise.reject(new Throwable(error));
    }
}
