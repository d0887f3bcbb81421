/*
 * Reports the music SDK's VIP check to a React Native promise. onSuccess logs, then resolves with
 * the body converted by ReactJsonConverter. A null body or a conversion JSONException rejects
 * instead. An SDK failure is logged with its error string, which also becomes the rejection
 * message.
 */
package app.core;

import com.facebook.react.bridge.Promise;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

public final class VipCheckCallback implements IKGMusicHttpResp {
    final KuGouSdkManager module;
    final Promise promise;

    public VipCheckCallback(KuGouSdkManager module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
            AppLogger.infoLog(KuGouSdkManager.logTag, "checkKuGouUserIsVip onSuccess");
        if (null == jsonObject) {
            // A null body rejects, so JavaScript never receives a null VIP result.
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
        AppLogger.warnLog(KuGouSdkManager.logTag, "checkKuGouUserIsVip onFail:", error);
        promise.reject(new Throwable(error));
    }
}
