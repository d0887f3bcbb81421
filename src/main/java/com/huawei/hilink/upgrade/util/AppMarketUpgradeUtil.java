/*
 * Starts an update check through the update SDK and reacts to the result. When VersionChecker says
 * the app must upgrade, the check runs in forced mode with type 0; otherwise it runs in automatic
 * mode with the caller's type. Each check gets its own callback object, which shows the SDK's
 * update dialog when upgrade info arrives, posts EventBus events describing the outcome, and in
 * forced mode exits the app after the update is refused. Callers and callbacks share two static
 * flags: the manual-check flag, set from outside before a check and cleared by the callback, and
 * the dialog-shown flag read by isJumpToUpgradeDialog.
 */
package com.huawei.hilink.upgrade.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.example.hilink_upgrade.R;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.HiAnalyticsUtil;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

import app.core.EventBus;
import app.core.VersionChecker;

/**
 * 应用市场升级工具类
 */
public class AppMarketUpgradeUtil {
    private static final String TAG = "AppMarketUpgradeUtil";

    /**
     * Created when the class is initialized, so it posts to the looper of that thread; it is used
     * only to delay the exit after a refused forced update.
     */
    private static Handler sHandler = new Handler();

    /**
     * 是否点击主动检查版本
     */
    private static boolean sIsCheckVersion = false;

    /**
     * 是否跳转到升级弹框
     */
    private static boolean sIsJumpToUpgradeDialog = false;

    private AppMarketUpgradeUtil() {
    }

    /**
     * 设置检查版本的标记
     *
     * @param isCheckVersion 是否检查版本
     */
    public static void setClickCheckVersionTag(boolean isCheckVersion) {
        // Set this to true before a user-triggered check so that a no-new-version result posts
        // app_has_no_version instead of the silent variant; the callback resets it to false once
        // used.
        sIsCheckVersion = isCheckVersion;
    }

    /**
     * 获取是否跳转到升级框标记
     *
     * @return 是否跳转到升级框
     */
    public static boolean isJumpToUpgradeDialog() {
        // Becomes true once the update dialog has been shown and is never reset in this class.
        return sIsJumpToUpgradeDialog;
    }

    /**
     * 检查版本新旧
     *
     * @param context 上下文
     * @param type 类型
     */
    public static void checkVersion(Context context, int type) {
        // A null context ends the call without any check or callback.
        if (context == null) {
            return;
        }

        // A true result selects forced mode, whose callback may end the app when the update is
        // refused.
        if (VersionChecker.checkVersion(context)) {
            LogUtil.d(TAG, "应用市场强制升级");
            forceCheckAppUpgrade(context);
        } else {
            LogUtil.d(TAG, "应用市场自动升级");
            autoCheckAppUpgrade(context, type);
        }
    }

    private static void autoCheckAppUpgrade(Context context, int type) {
        LogUtil.d(TAG, "autoCheckAppUpgrade: ");
        // The callback is built with forceCheck false, so a cancel result here only posts
        // app_version.
        UpdateSdkAPI.checkClientOTAUpdate(context,
                new AppMarketCheckUpdateCallBack(context, false), false, type, false);
    }

    private static void forceCheckAppUpgrade(Context context) {
        // Forced mode always passes 0 as the type, ignoring the type given to checkVersion.
        UpdateSdkAPI.checkClientOTAUpdate(context,
                new AppMarketCheckUpdateCallBack(context, true), false, 0, false);
    }

    private static void exit() {
        // Cookie cleanup and the analytics exit report run first; BaseApplication.systemExit is
        // called last.
        cleanCookie();
        HiAnalyticsUtil.getInstance().exitApp(BaseApplication.getAppContext());
        BaseApplication.systemExit();
    }

    private static void cleanCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21, removeAllCookies plus flush replaces the older removeAllCookie and
        // CookieSyncManager path; with a null callback the removal gives no completion notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
            CookieSyncManager.createInstance(BaseApplication.getAppContext()).sync();
        }
    }

    /**
     * Receives the SDK results for one check; mIsForceCheck decides whether a cancel result ends
     * the app, and mContext supplies resources, the dialog and the toast.
     */
    private static class AppMarketCheckUpdateCallBack implements CheckUpdateCallBack {
        private static final int UPGRADE_STATUS = -99;

        private static final int UPGRADE_CANCEL = 4;

        private static final int DELAY_MILLISECOND = 2000;

        private boolean mIsForceCheck;
        private Context mContext;

        AppMarketCheckUpdateCallBack(Context context, boolean forceCheck) {
            mContext = context;
            mIsForceCheck = forceCheck;
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            if (intent == null) {
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            // Each extra falls back to UPGRADE_STATUS when absent; these values are only logged.
            int installState = safeIntent.getIntExtra("installState", UPGRADE_STATUS);
            int installType = safeIntent.getIntExtra("installType", UPGRADE_STATUS);
            int downloadCode = safeIntent.getIntExtra("downloadStatus", UPGRADE_STATUS);
            LogUtil.d(TAG, "onMarketInstallInfo : " + installState + ",installType: " + installType + ",downloadCode: " + downloadCode);
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            LogUtil.e(TAG, "onMarketStoreError responseCode", responseCode);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent == null || mContext == null) {
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            // A missing status reads as UPGRADE_STATUS, which matches neither cancel branch below,
            // so with no info it lands in the final else.
            int status = safeIntent.getIntExtra("status", UPGRADE_STATUS);
            int failCause = safeIntent.getIntExtra("failcause", UPGRADE_STATUS);
            boolean isExit = safeIntent.getBooleanExtra("compulsoryUpdateCancel", false);
            // Anything other than an ApkUpgradeInfo, including a missing extra, leaves updateInfo
            // null and sends control to the no-info branches.
            Serializable serializable = safeIntent.getSerializableExtra("updatesdk_update_info");
            ApkUpgradeInfo updateInfo = null;
            if (serializable instanceof ApkUpgradeInfo) {
                updateInfo = (ApkUpgradeInfo) serializable;
            }
            LogUtil.d(TAG, "onUpdateInfo status: " + status + ",failcause: " + failCause + ",isExit: " + isExit);
            if (updateInfo != null) {
                // A result with info consumes the manual-check flag, so a later automatic check is
                // not treated as user-triggered.
                setClickCheckVersionTag(false);
                LogUtil.d(TAG, "弹出升级框");
                LogUtil.d(TAG, "onUpdateInfo versionCode_: " + updateInfo.getVersionCode_());
                EventBus.post(new EventBus.Event("app_version"));
                // Null features become empty first so the concatenation does not produce the text
                // null; for example, null ends up as two line breaks followed by the market
                // string.
                if (updateInfo.getNewFeatures_() == null) {
                    updateInfo.setNewFeatures_("");
                }
                updateInfo.setNewFeatures_(updateInfo.getNewFeatures_() + System.lineSeparator() + System.lineSeparator() +
                        mContext.getResources().getString(R.string.huawei_market_upldate));
                UpdateSdkAPI.showUpdateDialog(mContext, updateInfo, false);
                // Set only after showUpdateDialog has been called, so isJumpToUpgradeDialog
                // reports that the dialog was requested.
                sIsJumpToUpgradeDialog = true;
                LogUtil.d(TAG, "onUpdateInfo status: " + status + ",failcause: " + failCause + ",isExit: " + isExit + ",updateInfo: " + updateInfo.toString());
            } else if (status == UPGRADE_CANCEL && mIsForceCheck) {
                LogUtil.d(TAG, "status=4 强制升级, info is null");
                Toast.makeText(mContext, R.string.app_upgrade_alert, Toast.LENGTH_LONG).show();
                sHandler.postDelayed(() -> exit(), DELAY_MILLISECOND);
            } else if (status == UPGRADE_CANCEL) {
                LogUtil.d(TAG, "点击取消, info is null");
                EventBus.post(new EventBus.Event("app_version"));
            } else {
                // Only a user-triggered check gets the event that shows feedback, and the flag is
                // then cleared; automatic checks post the silent variant.
                if (sIsCheckVersion) {
                    LogUtil.d(TAG, "没有新版本,info is null");
                    EventBus.post(new EventBus.Event("app_has_no_version"));
                    setClickCheckVersionTag(false);
                } else {
                    EventBus.post(new EventBus.Event("app_has_no_version_without_toast"));
                }
            }
            // Checked after every branch, so a true compulsoryUpdateCancel exits at once; in the
            // forced cancel branch this runs before the delayed exit fires.
            if (isExit) {
                exit();
            }
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            LogUtil.e(TAG, "onUpdateStoreError responseCode", responseCode);
        }
    }
}
