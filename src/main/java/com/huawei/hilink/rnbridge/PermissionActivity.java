/*
 * Requests the runtime permissions passed in the "EXTRA_PERMISSION" array and reports the outcome
 * as result 200 for granted or 201 for denied. When nothing needs asking, onCreate finishes at
 * once with 200. Otherwise onRequestPermissionsResult decides: a full grant finishes with 200 and,
 * if HmsLoginManager is waiting to sign in, tells it sign-in finished. A denial finishes with 201
 * or, when retryOnDenied is set, posts a dialog through a weak handler whose buttons go to the two
 * listeners. Static flags such as waitingForSettings outlive each instance so other code can poll
 * and reset them.
 */
package com.huawei.hilink.rnbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.huawei.hilink.common.util.SafeIntent;

import app.core.AppLogger;
import app.core.CustomAlertDialog;
import app.core.HmsLoginManager;
import app.core.PermissionChecker;
import app.core.PermissionDialogClickListener;
import app.core.PermissionRejectClickListener;
import app.core.WeakHandler;

public class PermissionActivity extends Activity {

    private static final String logTag = PermissionActivity.class.getSimpleName();

    /**
     * Created in onCreate, before any permission request, so the denied path always has a handler
     * to post to.
     */
    private ActivityWeakHandler handler;

    /**
     * 是否正在登录中标志位,登录完成后置为false
     */
    private static boolean loginInProgress;

    private static boolean requestCheckPending = false;

    /**
     * Taken from the "loginWithScope:" extra, default 0; the logs treat 0 as "login with scope"
     * and any other value as "without scope".
     */
    private int loginWithScope = 0;

    private static boolean waitingForSettings;

    private static boolean retryOnDenied;

    /**
     * 是否已跳转到应用设置页让用户授予权限
     *
     * @return true 已跳转到应用设置页，false 未跳转
     */
    public static boolean isWaitingForSettings() {
        // Set by openAppSettings just before the activity finishes; because it is static, the
        // answer survives this instance until resetWaitingForSettings.
        return waitingForSettings;
    }

    /**
     * 重置 waitingForSettings 标志
     */
    public static void resetWaitingForSettings() {
        waitingForSettings = false;
    }

    /**
     * Static nested, so it holds no hidden reference to the activity; the activity arrives as the
     * onMessage context, and the null check covers a missing one.
     */
    static final class ActivityWeakHandler extends WeakHandler {

        private ActivityWeakHandler(final PermissionActivity activity) {
            super(activity);
        }

        @Override
        public final void onMessage(Object context, Message msg) {
            PermissionActivity permissionActivity = (PermissionActivity) context;
            if (permissionActivity != null && msg != null) {
                // 123 is the only message handled, and only the denied path posts it. The dialog
                // cannot be dismissed, so the user must pick one button.
                if (msg.what == 123) {
                    AppLogger.infoLog(logTag, "showMissingPermissionDialog");
                    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
                            permissionActivity);
                    builder.params.title = builder.params.context.getText(
                            R.string.IDS_plugin_about_privacy);
                    builder.params.cancelable = false;
                    builder.params.message = builder.params.context
                            .getText(R.string.string_help_text);
                    builder.params.positiveButtonText = builder.params.context
                            .getText(R.string.IDS_plugin_cloud_logout);
                    builder.params.positiveButtonListener = new PermissionRejectClickListener(
                            permissionActivity);
                    builder.params.negativeButtonText = builder.params.context
                            .getText(R.string.settings);
                    builder.params.negativeButtonListener = new PermissionDialogClickListener(
                            permissionActivity);
                    builder.create().show();
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        handler = new ActivityWeakHandler(this);
        AppLogger.infoLog(logTag, "getPermissions");
        Intent intent = getIntent();
        String[] permissions;
        // A null intent gives an empty array, while an intent without the extra gives null; either
        // way no request is made and the activity finishes with 200.
        if (null == intent) {
            permissions = new String[0];
        } else {
            permissions = intent.getStringArrayExtra("EXTRA_PERMISSION");
        }
        // The key includes the trailing colon and must match the sender's key exactly, or the
        // default 0 is used.
        Intent currentIntent = getIntent();
        if (currentIntent != null) {
            loginWithScope = (new SafeIntent(currentIntent)).getIntExtra("loginWithScope:", 0);
        }
        AppLogger.infoFormatted(logTag, "onCreate mLoginWithScope : %{public}s",
                loginWithScope == 0 ? "login with scope" : "without scope");

        if (null != permissions && !PermissionChecker.checkPermissions(this, permissions)) {
            AppLogger.infoLog(logTag, " permissionSet");
            AppLogger.infoLog(logTag, "requestPermissions");
            // Request code 0 is the only code onRequestPermissionsResult treats as a possible
            // grant.
            ActivityCompat.requestPermissions(this, permissions, 0);
            return;
        }
        AppLogger.infoLog(logTag, "allPermissionGranted");
        setResult(200);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.infoLog(logTag, "onResume");
    }

    public static void finishOnPermissionRejected(final PermissionActivity activity) {
        AppLogger.infoLog(logTag, "申请权限被拒绝，退出音箱APP");
        activity.setResult(201);
        activity.finish();
    }

    public static void openAppSettings(final PermissionActivity activity) {
        AppLogger.infoLog(logTag, "申请权限被拒绝，进入设置页");
        AppLogger.infoLog(logTag, "startAppSettings");
        // The flag is set and requestCheckPending cleared before the settings page opens, so
        // returning code can tell the user was sent there. The "package:" URI targets this app's
        // details page.
        waitingForSettings = true;
        requestCheckPending = false;
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(localIntent);
        activity.finish();
    }

    // 申请权限
    @Override
    public void onRequestPermissionsResult(
            final int requestCode, @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppLogger.infoFormatted(logTag, "onRequestPermissionsResult requestCode = %{public}d", requestCode);
        boolean isRequestCheck = false;
        // Any other request code goes straight to the denied path. With code 0, grantResults {0,
        // -1} turns the flag false at index 1, since -1 means denied. An empty array leaves it
        // true.
        if (requestCode == 0) {
            isRequestCheck = true;
            AppLogger.infoLog(logTag, "hasAllPermissionGranted");
            int length = grantResults.length;

            for (int i = 0; i < length; i++) {
                if (grantResults[i] == -1) {
                    isRequestCheck = false;
                    break;
                }
            }
        }
        if (isRequestCheck) {
            AppLogger.infoLog(logTag, "onRequestPermissionsResult isRequestCheck = true");
            AppLogger.infoLog(logTag, "allPermissionGranted");
            // finish only schedules teardown, so the login steps below still run in this call.
            setResult(200);
            finish();
            loginInProgress = true;
            requestCheckPending = false;
            // 申请完权限之后，才开始登录
            AppLogger.infoLog(logTag, "Login ApplyPermission reach PermissionGranted...");
            AppLogger.infoFormatted(logTag, "push %{public}s", loginWithScope == 0 ?
                    "login with scope" : "without scope");
            // 登录流程
            HmsLoginManager hmsLoginManager = HmsLoginManager.getInstance();
            // Only a sign-in that is already waiting is completed here; otherwise login is left to
            // HmsLoginManager's own flow.
            if (hmsLoginManager.isWaitingSignIn) {
                AppLogger.infoLog(logTag, "Login ApplyPermission reach PermissionGranted...LoginHms login is finished...");
                loginInProgress = false;
                hmsLoginManager.onSignInFinished();
            } else {
                AppLogger.infoLog(logTag,
                        "Login ApplyPermission reach PermissionGranted...LoginHms"
                                + " login is NOT finished...");
            }
        } else {
            AppLogger.infoLog(logTag, "onRequestPermissionsResult isRequestCheck = false");
            // With retryOnDenied set, the dialog message is posted after 300 ms; otherwise the
            // request ends as denied with 201.
            if (retryOnDenied) {
                ActivityWeakHandler activityWeakHandler = handler;
                activityWeakHandler.sendMessageDelayed(activityWeakHandler.obtainMessage(123),
                        300L);
            } else {
                AppLogger.infoLog(logTag, "permissionDenied");
                setResult(201);
                finish();
            }
        }
    }
}
