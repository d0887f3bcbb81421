/*
 * Receives the result of the settings-guide dialog that QuickLoginPermissionCallback.onError
 * shows. onStop resolves the login promise with -4. onStart only logs and does not settle the
 * promise.
 */
package app.core;

import com.facebook.react.bridge.Promise;

final class SettingGuideLifecycle implements Lifecycle {
    final KuGouSdkManager module;
    final Promise promise;

    SettingGuideLifecycle(KuGouSdkManager module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public final void onStart() {
        AppLogger.infoLog(KuGouSdkManager.logTag, "settingGuide onAccept");
    }

    @Override
    public final void onStop() {
        AppLogger.infoLog(KuGouSdkManager.logTag, "settingGuide onReject");
        promise.resolve(-4);
    }
}
