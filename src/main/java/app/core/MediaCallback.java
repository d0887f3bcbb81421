/*
 * Passes the music SDK's media-request response to a React Native promise. A JSON body resolves
 * the promise after ReactJsonConverter turns it into a React value. A null body or a conversion
 * error rejects it, as does an SDK failure. mediaType is used only in the failure log.
 */
package app.core;

import com.facebook.react.bridge.Promise;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaCallback implements IKGMusicHttpResp {
    final KuGouSdkManager module;
    final Promise promise;
    final int mediaType;

    public MediaCallback(KuGouSdkManager module, Promise promise, int mediaType) {
        this.module = module;
        this.promise = promise;
        this.mediaType = mediaType;
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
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
        // Logging mediaType alongside the error tells failed requests of different media types
        // apart, since the rejection carries only the error text.
        AppLogger.warnLog(KuGouSdkManager.logTag, "requestMedia onFail:", error, "mediaType is:", mediaType);
        promise.reject(new Throwable(error));
    }
}
