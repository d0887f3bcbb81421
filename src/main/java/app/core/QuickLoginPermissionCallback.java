/*
 * Handles the outcomes of the storage-permission step of quick login, using module.activity, which
 * must be non-null. onStop is also called directly by QuickLoginLifecycle when the permission is
 * already held. It asks the SDK whether quick login is possible and resolves with quickLogin's
 * return code, or with -4. onStart shows an explanation dialog wired to
 * ExplainPermissionLifecycle. onError shows a settings guide wired to SettingGuideLifecycle. Both
 * dialogs carry the same promise.
 */
package app.core;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.huawei.hilink.kugou.R;
import com.zaltatro.kgmusicsdk.KGMusicSDK;

public final class QuickLoginPermissionCallback implements LifecycleCallback {
    final KuGouSdkManager module;
    final Promise promise;

    public QuickLoginPermissionCallback(KuGouSdkManager module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public final void onStop() {
        String quickLoginUri = "smartspeaker://speaker.example";
        Activity activity = module.activity;
        String biz = activity.getString(R.string.app_name);
        // canQuickLogin and quickLogin receive the same URI and app name, so the check matches the
        // call that follows.
        boolean isQuickLogin = KGMusicSDK.sharedInstance().canQuickLogin(activity, quickLoginUri, biz);
        AppLogger.infoLog(KuGouSdkManager.logTag, "isQuickLogin", isQuickLogin);
        if (isQuickLogin) {
            int quickLogin = KGMusicSDK.sharedInstance().quickLogin(activity, quickLoginUri, biz);
            promise.resolve(quickLogin);
        } else {
            // -4 is also the value the dialog lifecycles in this package resolve with.
            promise.resolve(-4);
        }
    }

    @Override
    public final void onStart() {
        Activity activity = module.activity;
        PermissionGuideDialogs.explainPermissionWithTitle(
                activity,
                activity.getString(R.string.permission_bind_kugou_reject),
                activity.getString(R.string.permission_bind_kugou_cancel),
                activity.getString(R.string.permission_bind_kugou_sure),
                new ExplainPermissionLifecycle(module, promise));
    }

    @Override
    public final void onError() {
        Activity activity = module.activity;
        PermissionGuideDialogs.settingGuideWithCheck(
                activity,
                activity.getString(R.string.permission_bind_kugou_noAskAgain),
                activity.getString(R.string.permission_bind_kugou_by_web),
                activity.getString(R.string.permission_bind_kugou_go_setting),
                new SettingGuideLifecycle(module, promise));
    }
}
