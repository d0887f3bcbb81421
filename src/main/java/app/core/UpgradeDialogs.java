/*
 * Static helpers for the upgrade screens that read the app's version code and show one two-button
 * error dialog at a time. The dialog lives in a static field guarded by dialogLock.
 * showFileErrorDialog creates a dialog only when none is showing. handleContinueUse and
 * handleConfirm report an event code to the callback and then dismiss the dialog under the same
 * lock. The cancel button reaches handleContinueUse through ContinueUseClickListener.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.hilink_upgrade.R;
import com.huawei.hilink.upgrade.activity.DevicesUpgradeActivity;

public class UpgradeDialogs {
    // 避免多次弹出提示框引用
    static final Object dialogLock = new Object();
    private static final String logTag = UpgradeDialogs.class.getSimpleName();
    /**
     * Holds the last dialog created and is not cleared on dismiss, so the show path checks
     * isShowing rather than only null.
     */
    static AlertDialog dialog = null;

    private UpgradeDialogs() {
    }

    /**
     * Returns 0 for a null context, a missing PackageManager, missing package info or an unknown
     * package name, so 0 means the code could not be read.
     */
    static int getPackageVersionCode(Context context) {
        if (context == null) {
            AppLogger.warnLog(logTag, "get PackageVersionCode context is null");
            return 0;
        }

        PackageManager manager;
        PackageInfo info = null;
        int packageVersionCode = 0;

        try {
            manager = context.getPackageManager();
            if (manager == null) {
                return packageVersionCode;
            }
            info = manager.getPackageInfo(context.getPackageName(), 16384);
            if (info == null) {
                return packageVersionCode;
            }

            // Before API 28 only the int versionCode exists. From P on, the long code is cast to
            // int, which drops its high 32 bits.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                packageVersionCode = info.versionCode;
            } else {
                packageVersionCode = (int) info.getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException exception) {
            AppLogger.errorLog(logTag, "getPackageVersionName failed");
        }

        return packageVersionCode;
    }

    public static void showFileErrorDialog(int messageRes,
                                                UpgradeEventCallback clickListener, Activity activity) {
        // A null or finishing activity cannot host a dialog, so the request is dropped with a
        // warning.
        if (activity == null || activity.isFinishing()) {
            AppLogger.warnLog(logTag, "NetworkWarningDialog parameters illegal");
            return;
        }

        // The lock makes the showing check and the storing of the new dialog one step, so two
        // callers cannot both open a dialog.
        synchronized (dialogLock) {
            // While a dialog is up, later requests are ignored, even when they carry a different
            // message.
            if (dialog != null && dialog.isShowing()) {
                AppLogger.infoLog(logTag, "sPluginNetworkDialog isShowing");
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(true);
            View itemView = View.inflate(activity, R.layout.app_file_error, null);
            builder.setView(itemView);

            TextView mTitleTv = itemView.findViewById(R.id.tv_title);
            TextView mMsgTv = itemView.findViewById(R.id.tv_content);
            // The title is hidden, so only messageRes is shown.
            mTitleTv.setVisibility(View.GONE);
            mMsgTv.setText(messageRes);

            Button cancel = itemView.findViewById(R.id.permission_dlg_no);
            Button ok = itemView.findViewById(R.id.permission_dlg_yes);
            cancel.setText(R.string.button_cancle);
            ok.setText(R.string.button_ok);
            // Cancel reports continue-use, and ok is wired to ActivityClickListener with the same
            // callback and activity.
            cancel.setOnClickListener(new ContinueUseClickListener(clickListener, activity));
            ok.setOnClickListener(new ActivityClickListener(clickListener, activity));

            try {
                dialog = builder.create();
                // Only DevicesUpgradeActivity gets the bottom-dialog styling, and other activities
                // keep the default look.
                if (activity instanceof DevicesUpgradeActivity) {
                    DevicesUpgradeActivity.styleBottomDialog(dialog);
                }
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                AppLogger.errorLog(logTag, "showNetworkWarningDialog error");
            }
        }
    }

    static void handleContinueUse(UpgradeEventCallback clickListener, Activity activity) {
        // Reports code 1102 with the localized continue-use text before dismissing the shared
        // dialog.
        clickListener.onEvent(1102, activity.getString(R.string.update_upgrade_continue_use), null);
        synchronized (dialogLock) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Works like handleContinueUse but reports code 1101 with the confirm text.
     */
    static void handleConfirm(UpgradeEventCallback clickListener, Activity activity) {
        clickListener.onEvent(1101, activity.getString(R.string.update_upgrade_click_confirm), null);
        synchronized (dialogLock) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
