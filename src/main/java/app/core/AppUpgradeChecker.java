package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.CookieManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.example.hilink_upgrade.R;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.util.Calendar;

/**
 * AppUpgradeChecker
 */
public class AppUpgradeChecker {
    private static final String TAG = AppUpgradeChecker.class.getSimpleName();

    /**
     * Created when the class is first loaded, so it binds to that thread's Looper. Delayed exits
     * run on that thread.
     */
    private static Handler handler = new Handler();
    /**
     * Set once an update dialog has been shown. It is never reset in this class.
     */
    private static boolean upgradeDialogShown = false;
    private static boolean showToastOnNoVersion = false;

    private AppUpgradeChecker() {
    }

    /**
     * setShowToastOnNoVersion
     *
     * @param showToast showToast
     */
    public static void setShowToastOnNoVersion(boolean showToast) {
        // One-shot flag. It is cleared after it yields a no-new-version toast event, or when an
        // update dialog is shown.
        showToastOnNoVersion = showToast;
    }

    public static boolean getUpgradeDialogShown() {
        return upgradeDialogShown;
    }

    /**
     * 检查客户端应用升级
     * @param context Context
     * @param checkUpdateType checkUpdateType
     */
    public static void checkUpgrade(Context context, int checkUpdateType) {
        if (context == null) {
            return;
        }
        boolean checkVersion = VersionChecker.checkVersion(context);
        boolean isAutoCheckAppUpgrade = false;
        // A forced upgrade bypasses the 48-hour throttle and always passes type 0. It also marks
        // the callback as forepart, so status 4 ends the app.
        if (checkVersion) {
            AppLogger.infoLog(TAG, "应用市场强制升级");
            UpdateSdkAPI.checkClientOTAUpdate(context, new UpdateCallback(context, true), false, 0, false);
            return;
        }

        AppLogger.infoLog(TAG, "应用市场自动升级");
        // 类型为1时，距上次检查不足48小时则不检查
        if (checkUpdateType == 1) {
            Object dbConfigKeyLastCheckAppUpgradeTime = DbConfig.get("lasttime_check_app_upgrade");
            // A missing or non-Long stored value counts as stale: the current time is stored and
            // the check runs.
            if (dbConfigKeyLastCheckAppUpgradeTime instanceof Long) {
                long lastCheckAppUpgradeTime = (Long) dbConfigKeyLastCheckAppUpgradeTime;
                Calendar calendarLastCheckAppUpgradeTime = Calendar.getInstance();
                calendarLastCheckAppUpgradeTime.setTimeInMillis(lastCheckAppUpgradeTime);
                // Example: a last check on Monday at 10:00 gives a cutoff of Wednesday at 10:00. A
                // launch at exactly that instant is still skipped because after() is strict.
                calendarLastCheckAppUpgradeTime.add(Calendar.HOUR, 48);
                if (Calendar.getInstance().after(calendarLastCheckAppUpgradeTime)) {
                    // 超过2天检查填入当前时间
                    AppLogger.warnLog(TAG, "check app new version as launched");
                    // The timestamp is written before the SDK call, so a check that fails still
                    // blocks the next one for 48 hours.
                    DbConfig.set("lasttime_check_app_upgrade", Calendar.getInstance().getTimeInMillis());
                    isAutoCheckAppUpgrade = true;
                } else {
                    // 2天内不检查
                    AppLogger.warnLog(TAG, "Within 2 days, there is no need to check up");
                    isAutoCheckAppUpgrade = false;
                }
            } else {
                AppLogger.errorLog(TAG, "wrong data type for aCUO");
                DbConfig.set("lasttime_check_app_upgrade", Calendar.getInstance().getTimeInMillis());
                isAutoCheckAppUpgrade = true;
            }
            if (!isAutoCheckAppUpgrade) {
                return;
            }
        }

        AppLogger.infoLog(TAG, "autoCheckAppUpgrade");
        // Types other than 1 are never throttled and never update the stored time.
        UpdateSdkAPI.checkClientOTAUpdate(context, new UpdateCallback(context, false), false, checkUpdateType, false);
    }

    /**
     * 版本检查回调
     *
     */
    static final class UpdateCallback implements CheckUpdateCallBack {
        private Context mContext;
        private boolean mIsForepart;

        /**
         * The constructor for setting input parameters.
         *
         * @param context
         *            the context
         * @param isForepart
         *            if isForepart check upgrade
         */

        UpdateCallback(@NonNull Context context, boolean isForepart) {
            mContext = context;
            mIsForepart = isForepart;
        }

        /**
         * onUpdateInfo
         *
         * @param intent
         *            intent
         */
        @Override
        public final void onUpdateInfo(Intent intent) {
            if (intent == null || mContext == null) {
                return;
            }
            Intent safeIntent = new SafeIntent(intent);
            // -99 marks an absent extra. It matches no handled status and falls through to the
            // logging branch.
            int status = safeIntent.getIntExtra("status", -99);
            int rtnCode = safeIntent.getIntExtra("failcause", -99);
            boolean isExit = safeIntent.getBooleanExtra("compulsoryUpdateCancel", false);
            AppLogger.infoFormatted(TAG, "onUpdateInfo status is %{public}d, failcause is %{public}d, isExit is %{public}b",
                    status, rtnCode, isExit);
            Serializable info = safeIntent.getSerializableExtra("updatesdk_update_info");
            ApkUpgradeInfo upgradeInfo = null;
            if (info instanceof ApkUpgradeInfo) {
                upgradeInfo = (ApkUpgradeInfo) info;
            }
            // 弹出升级框
            if (upgradeInfo != null) {
                AppUpgradeChecker.setShowToastOnNoVersion(false);
                AppLogger.infoLog(TAG, "弹出升级框");
                int versionCode = upgradeInfo.getVersionCode_();
                AppLogger.infoFormatted(TAG, "onUpdateInfo versionCode is %{public}d ", versionCode);
                EventBus.post(new EventBus.Event("app_version"));
                // Null features are replaced first so the concatenation below cannot produce the
                // text "null".
                if (upgradeInfo.getNewFeatures_() == null) {
                    upgradeInfo.setNewFeatures_("");
                }
                upgradeInfo.setNewFeatures_(upgradeInfo.getNewFeatures_() + System.lineSeparator()
                        + System.lineSeparator() + mContext.getResources().getString(R.string.huawei_market_upldate));
                UpdateSdkAPI.showUpdateDialog(mContext, upgradeInfo, false);
                upgradeDialogShown = true;
                ApkUpgradeManager.saveBeforeUpgradeVersion();
            } else if (status == 4 && mIsForepart) {
                // 强制升级框
                AppLogger.infoLog(TAG, "status=4 强制升级, info is null");
                Toast.makeText(mContext, R.string.app_upgrade_alert, Toast.LENGTH_LONG).show();
                // The exit is delayed 2000 ms so the long toast is visible before the process
                // ends.
                handler.postDelayed(ClearCookiesExitRunnable.INSTANCE, 2000);
            } else if (status == 4) {
                // 点击取消
                AppLogger.infoLog(TAG, "点击取消, info is null");
                EventBus.post(new EventBus.Event("app_version"));
            } else if (status == 3) {
                // 版本已经为最新版本
                if (showToastOnNoVersion) {
                    AppLogger.infoLog(TAG, "没有新版本,info is null");
                    EventBus.post(new EventBus.Event("app_has_no_version"));
                    AppUpgradeChecker.setShowToastOnNoVersion(false);
                } else {
                    EventBus.post(new EventBus.Event("app_has_no_version_without_toast"));
                }
            } else {
                AppLogger.infoLog(TAG, "the statsu is ", status);
            }
            // 强制升级被取消时清除cookie并退出应用
            if (isExit) {
                CookieManager instance = CookieManager.getInstance();
                instance.removeAllCookies(null);
                instance.flush();
                HiAnalyticsHelper.getInstance();
                HiAnalyticsHelper.reportImmediately(BaseApplication.getAppContext());
                BaseApplication.systemExit();
            }
        }

        @Override
        public final void onMarketInstallInfo(Intent intent) {
            if (intent != null) {
                Intent safeIntent = new SafeIntent(intent);
                int downloadStatus = safeIntent.getIntExtra("downloadStatus", -99);
                int state = safeIntent.getIntExtra("installState", -99);
                int installType = safeIntent.getIntExtra("installType", -99);
                AppLogger.infoFormatted(TAG, "onMarketInstallInfo: state is %{public}d, installType is %{public}d, downloadCode is" +
                        " %{public}d ", state, installType, downloadStatus);
            }
        }

        @Override
        public final void onMarketStoreError(int responseCode) {
            AppLogger.errorFormatted(TAG, "onMarketStoreError responseCode is %{private}d", responseCode);
        }

        @Override
        public final void onUpdateStoreError(int responseCode) {
            AppLogger.errorFormatted(TAG, "onUpdateStoreError responseCode is %{private}d", responseCode);
        }
    }
}
