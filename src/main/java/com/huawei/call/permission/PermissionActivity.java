/*
 * Reads a permission name and an optional rejection message from the launching intent, then either
 * shows a bottom-anchored re-login dialog (when the name is "relogin") or requests that single
 * runtime permission with request code 102. The result callback finishes the activity when the
 * permission is granted or when no rejection message was supplied. Otherwise it shows a
 * non-cancelable dialog with that message and two buttons. Static helpers take the activity as an
 * argument and finish it, open this app's system settings page, or forward to a process-wide
 * listener stored by setListener.
 */
package com.huawei.call.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.core.AppLogger;
import app.core.CallPermissionUtils;
import app.core.CommonUtil;
import app.core.CustomAlertDialog;
import app.core.PermissionConfirmListener;
import app.core.PermissionDialogListener;
import app.core.PermissionRequestListener;
import app.core.PermissionSettingsListener;

import com.huawei.call.caas.R;
import com.huawei.hilink.common.util.SafeIntent;

public class PermissionActivity extends Activity {
    private static final String TAG = PermissionActivity.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; it is set to null whenever a request ends without
     * showing the rejection dialog.
     */
    private static CallPermissionUtils.Callback pendingCallback;

    /**
     * Static and process-wide: it holds whatever setListener last stored and is null until then.
     */
    private static PermissionListener listener;

    private String permission;

    private String rejectTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        permission = safeIntent.getStringExtra("key_permission");
        rejectTitle = safeIntent.getStringExtra("key_permission_reject_title");
        // A missing or empty permission extra finishes the activity at once, before anything is
        // shown or requested.
        if (TextUtils.isEmpty(permission)) {
            finish();
            return;
        }
        // "relogin" is a marker value here, not a permission name, so it never reaches
        // requestPermissions.
        if (TextUtils.equals(permission, "relogin")) {
            AppLogger.infoLog(TAG, "showLoginOutDialog");
            Dialog dialog = new Dialog(this, R.style.NormalDialogStyle);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            // If there is no window or decor view, the method returns without calling finish, so
            // the activity stays open with no dialog.
            if (window == null) {
                return;
            }
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            View rootView = window.getDecorView();
            if (rootView == null) {
                return;
            }
            // Padding is 8 dp on the left, right and bottom and none on top, so the dialog is
            // inset from the screen edges along the bottom.
            rootView.setPadding(CommonUtil.dpToPx(this, 8.0F),
                    0, CommonUtil.dpToPx(this, 8.0F),
                    CommonUtil.dpToPx(this, 8.0F));
            View view = View.inflate(this, R.layout.dialog_login_out, null);
            WindowManager.LayoutParams windowManagerLP = window.getAttributes();
            windowManagerLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // MATCH_PARENT combined with the side padding makes the content span the full width
            // minus 16 dp.
            windowManagerLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.addContentView(view, windowManagerLP);
            View tvKnow = view.findViewById(R.id.tv_got);
            tvKnow.setOnClickListener(new PermissionSettingsListener(this));
            View tvLogin = view.findViewById(R.id.tv_relogin);
            tvLogin.setOnClickListener(new PermissionRequestListener(this));
            dialog.show();
        } else {
            // The request code 102 must match the check in onRequestPermissionsResult, or the
            // result is ignored.
            ActivityCompat.requestPermissions(PermissionActivity.this,
                    new String[]{permission}, 102);
        }

    }

    /**
     * 校验应用是否获取到了相关权限，如果权限申请失败，提示用户开启权限
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 102) {
            return;
        }
        // Only the first result is checked because exactly one permission was requested. An empty
        // grantResults array is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pendingCallback = null;
            finish();
        } else {
            // Without a rejection message, a denial ends quietly, just like a grant.
            if (TextUtils.isEmpty(rejectTitle)) {
                pendingCallback = null;
                finish();
            } else {
                AppLogger.infoLog(TAG, " showMissingPermissionDialog");
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
                String title = getString(R.string.permission_dialog_title);
                builder.params.title = title;
                // Not cancelable, so it can only be dismissed through one of its two buttons.
                builder.params.cancelable = false;
                String message = rejectTitle;
                builder.params.message = message;
                String negativeText = getString(R.string.permission_dialog_negative_text);
                PermissionDialogListener negativeListener = new PermissionDialogListener(this);
                builder.params.negativeButtonText = negativeText;
                builder.params.negativeButtonListener = negativeListener;
                String positiveText = getString(R.string.permission_dialog_positive_text);
                PermissionConfirmListener positiveListener = new PermissionConfirmListener(this);
                builder.params.positiveButtonText = positiveText;
                builder.params.positiveButtonListener = positiveListener;
                builder.create().show();
            }
        }
    }

    /**
     * Overwrites any earlier listener. Storing null makes handleKnow and handleLogin do nothing.
     */
    public static void setListener(PermissionListener PermissionListener) {
        listener = PermissionListener;
    }

    public static void finishOnReject(PermissionActivity activity) {
        AppLogger.infoLog(TAG, "mPermission is Reject，finish");
        activity.finish();
    }

    /**
     * 去系统设置手动开启权限
     */
    public static void openAppSettings(PermissionActivity activity) {
        AppLogger.infoLog(TAG, "mPermission is Reject，go setting");
        AppLogger.infoLog(TAG, " startAppSettings");
        // Opens this app's details page in system settings, then finishes so the user does not
        // come back to this activity.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        activity.finish();
    }

    public static void handleKnow(PermissionActivity activity) {
        // With no listener set, the activity is not finished and stays open.
        if (listener != null) {
            listener.onKnow();
            activity.finish();
        }
    }

    public static void handleLogin(PermissionActivity activity) {
        if (listener != null) {
            listener.onLogin();
            activity.finish();
        }
    }

    /**
     * PermissionListener
     */
    public interface PermissionListener {
        void onKnow();

        void onLogin();
    }
}
