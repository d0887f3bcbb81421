/*
 * Receives the result of the explanation dialog that QuickLoginPermissionCallback.onStart shows.
 * onStart logs and resolves the login promise with -4. onStop only logs and does not touch the
 * promise.
 */
package app.core;

import com.facebook.react.bridge.Promise;

/**
 * explain permission
 */
final class ExplainPermissionLifecycle implements Lifecycle {
    final KuGouSdkManager module;
    final Promise promise;

    ExplainPermissionLifecycle(KuGouSdkManager module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public final void onStart() {
        AppLogger.infoLog(KuGouSdkManager.logTag, "explainPermission onAccept");
        promise.resolve(-4);
    }

    @Override
    public final void onStop() {
        AppLogger.infoLog(KuGouSdkManager.logTag, "explainPermission onReject");
    }
}
