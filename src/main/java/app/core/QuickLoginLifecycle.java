/*
 * Starts quick login by securing the external-storage write permission and then handing off to
 * QuickLoginPermissionCallback. onStart calls that callback's onStop directly when the permission
 * is already held. Otherwise it requests the permission through PermissionActivity with that
 * callback. onStop resolves -4 without trying to log in. module.activity must be set before
 * onStart runs.
 */
package app.core;

import android.Manifest;
import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.huawei.hilink.common.permission.PermissionActivity;

public final class QuickLoginLifecycle implements Lifecycle {
    final KuGouSdkManager module;
    final Promise promise;

    public QuickLoginLifecycle(KuGouSdkManager module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public final void onStart() {
        AppLogger.infoLog(KuGouSdkManager.logTag, "quickLogin onAccept");
        Activity activity = module.activity;
        LifecycleCallback permissionCallback = new QuickLoginPermissionCallback(module, promise);
        // The granted path reuses the callback's onStop, so both branches reach the same
        // quick-login attempt.
        if (PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionCallback.onStop();
        } else {
            PermissionActivity.requestPermissionsWithCallback(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionCallback);
        }
    }

    @Override
    public final void onStop() {
        AppLogger.infoLog(KuGouSdkManager.logTag, "quickLogin onReject");
        promise.resolve(-4);
    }
}
