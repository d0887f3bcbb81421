/*
 * Builds dialogs anchored to the bottom of the screen for the network-configuration pages without
 * showing them. createDialog assembles a dialog from AlertDialogParams and the caller's listeners,
 * adding title, message and view only when given; createAppSettingDialog builds a fixed
 * location-permission prompt whose positive button opens this app's system settings page. Both
 * catch BadTokenException during creation, which can leave the returned dialog null, so callers
 * check before showing it.
 */
package com.huawei.hilink.networkconfig.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.activity.AddDeviceScanActivity;

import app.core.AlertDialogParams;

/**
 * 页面Dialog构造工具类
 */
public final class NetworkDialogUtil {
    private static final String TAG = "NetworkDialogUtil";

    private NetworkDialogUtil() {
    }

    /**
     * 创建dialog
     *
     * @param contentView view
     * @param mContext 上下文
     * @param posiListener 正判断事件
     * @param negaListener 反判断事件
     * @param params dialog构造参数
     * @return 创建好的dialog
     */
    public static AlertDialog createDialog(View contentView, @NonNull Context mContext,
            @NonNull DialogInterface.OnClickListener posiListener, @NonNull DialogInterface.OnClickListener negaListener,
            @NonNull AlertDialogParams params) {
        // Cancelable flag, button texts and listeners come straight from params; title, message
        // and contentView below are optional.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setCancelable(params.isCancelable)
                .setNegativeButton(params.negative, negaListener)
                .setPositiveButton(params.positive, posiListener);

        String title = params.title;
        if (title != null) {
            builder.setTitle(title);
        }
        if (contentView != null) {
            builder.setView(contentView);
        }
        String message = params.message;
        if (message != null) {
            builder.setMessage(message);
        }

        AlertDialog dialog = null;
        if (builder != null) {
            try {
                dialog = builder.create();
                // Touching outside always cancels, whatever params set, and the window sits at the
                // bottom of the screen.
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM);
                }
            } catch (WindowManager.BadTokenException exception) {
                LogUtil.e(TAG, "showNewSpeakerDialog() Exception=" + exception.getMessage());
            }
        }

        return dialog;
    }

    /**
     * 打开应用设置 Dialog 页面
     *
     * @param mContext 上下文
     * @param scanRequestCode 位置权限设置requestcode
     * @return dialog
     */
    public static AlertDialog createAppSettingDialog(Context mContext, int scanRequestCode) {
        AlertDialog appSettingDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.location_permission_apply_title))
                .setMessage(mContext.getString(R.string.location_permission_apply_content)).setCancelable(true)
                .setNegativeButton(mContext.getString(R.string.IDS_network_config_back_dialog_no), (dialog, which) -> {
                    dialog.dismiss();
                    LogUtil.d(TAG, "cancel to setting");
                }).setPositiveButton(mContext.getString(R.string.go_to_setting), (dialogInterface, which) -> {
                    Intent appDetailSettingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                    // 准备URI
                    Uri uri = Uri.parse("package:" + mContext.getPackageName());
                    appDetailSettingIntent.setData(uri);
                    // The settings page is opened for result with scanRequestCode only when the
                    // context is an AddDeviceScanActivity; from any other context the positive
                    // button launches nothing.
                    if (mContext instanceof AddDeviceScanActivity) {
                        AddDeviceScanActivity activity = (AddDeviceScanActivity) mContext;
                        activity.startActivityForResult(appDetailSettingIntent, scanRequestCode);
                    }
                });

        try {
            // If creation throws BadTokenException the error is logged and null is returned.
            appSettingDialog = builder.create();
            appSettingDialog.setCanceledOnTouchOutside(true);
            Window window = appSettingDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
        } catch (WindowManager.BadTokenException exception) {
            LogUtil.e(TAG, "createAppSettingDialog() Exception=" + exception.getMessage());
        }
        return appSettingDialog;
    }
}
