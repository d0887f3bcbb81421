/*
 * Passes the music SDK's album-detail HTTP response to a React Native promise. A JSON body is
 * converted by ReactJsonConverter and resolves the promise. A null body, a conversion failure or
 * an SDK error rejects it, and each path makes exactly one resolve or reject call.
 */
package app.core;

import com.facebook.react.bridge.Promise;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumDetailCallback implements IKGMusicHttpResp {
    final KuGouSdkManager module;
    final Promise promise;

    public AlbumDetailCallback(KuGouSdkManager module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
        // A null body is treated as a failure, so the JavaScript side never receives a null
        // result.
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
        // The SDK's error text is logged under the manager's shared tag and also becomes the
        // rejection message.
        AppLogger.warnLog(KuGouSdkManager.logTag, "fetchAlbumDetail onFail:", error);
        promise.reject(new Throwable(error));
    }
}
