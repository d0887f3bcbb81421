// Stand-in for the Huawei app update SDK: com.huawei.updatesdk.UpdateSdkAPI. The app store's update server can't be
// asked here, so every check answers "no update": onUpdateInfo (on the main thread) with status
// STATUS_NO_UPGRADE, failcause 0 and no ApkUpgradeInfo.
package com.huawei.updatesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public final class UpdateSdkAPI {
    /** onUpdateInfo status: a newer version was found. */
    public static final int STATUS_HAS_UPGRADE = 7;

    /** onUpdateInfo status: the installed version is the newest. */
    public static final int STATUS_NO_UPGRADE = 3;

    private UpdateSdkAPI() {
    }

    /**
     * Checks the app store for a newer version of the calling app; answers "no update".
     *
     * @param context context of the app
     * @param callBack receives the answer
     * @param isShowImmediate whether the store's own dialog would be shown at once
     * @param checkType the caller's check type
     * @param isForce whether a compulsory update is asked for
     */
    public static void checkClientOTAUpdate(Context context, final CheckUpdateCallBack callBack,
        boolean isShowImmediate, int checkType, boolean isForce) {
        if (context == null || callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent answer = new Intent();
                answer.putExtra("status", STATUS_NO_UPGRADE);
                answer.putExtra("failcause", 0);
                answer.putExtra("compulsoryUpdateCancel", false);
                callBack.onUpdateInfo(answer);
            }
        });
    }

    /**
     * Shows the found version with its new features.
     */
    public static void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isForce) {
        if (!(context instanceof Activity) || info == null || ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
            .setTitle(info.getName_() == null ? "" : info.getName_() + " " + (info.getVersion_() == null ? ""
                : info.getVersion_()))
            .setMessage(info.getNewFeatures_() == null ? "" : info.getNewFeatures_())
            .setCancelable(!isForce)
            .setPositiveButton(android.R.string.ok, null)
            .show();
    }
}
