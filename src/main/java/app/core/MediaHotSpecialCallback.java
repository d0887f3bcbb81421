/*
 * Sends the music SDK's hot-special response on to a React Native promise. The non-null JSON body
 * is converted with ReactJsonConverter and resolves the promise. A null body or a JSONException
 * from conversion rejects it, and so does an SDK failure, whose error string becomes the rejection
 * message.
 */
package app.core;

import com.facebook.react.bridge.Promise;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaHotSpecialCallback implements IKGMusicHttpResp {
    final KuGouSdkManager module;
    final Promise promise;

    public MediaHotSpecialCallback(KuGouSdkManager module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
        // Null is rejected here so callers never have to handle a null resolution.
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
        AppLogger.warnLog(KuGouSdkManager.logTag, "requestMediaHotSpecial onFail:", error);
        promise.reject(new Throwable(error));
    }
}
