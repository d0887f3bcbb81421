/*
 * Decides whether to open the store display activity over a given activity, at most once until a
 * caller passes fromOutside as true again. The checks run in order and the first failure returns
 * quietly. First, checkInstalled must report the retail demo package as 1. Next, DbConfig must
 * hold a non-empty DevID, and HmsLoginManager must have finished login. The intent must be
 * non-null and must not carry isFromNetConfig. Only then is the one-shot flag cleared and the
 * device type compared.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.kugou.R;

public class StoreDisplayLauncher {
    private static final String TAG = StoreDisplayLauncher.class.getSimpleName();
    /**
     * Static, so a single one-shot flag is shared by every call for the life of the process. It
     * starts true.
     */
    private static boolean shouldShowStoreDisplay = true;

    private StoreDisplayLauncher() {
    }

    public static void showStoreDisplay(SafeIntent intent, Activity activity, boolean fromOutside) {
        String device;
        if (AppInstallChecker.checkInstalled("com.huawei.retaildemo") != 1) {
            return;
        }
        // Re-arms the flag before any other check, so it stays re-armed even when a later check
        // ends this call early.
        if (fromOutside) {
            shouldShowStoreDisplay = true;
        }
        Object DEV_ID = DbConfig.get("DevID");
        // A missing or non-String DevID is treated like an empty one.
        if (TextUtils.isEmpty(DEV_ID instanceof String ? (String) DEV_ID : "")) {
            AppLogger.warnLog(TAG, "device is invalid");
            return;
        }
        HmsLoginManager instance = HmsLoginManager.getInstance();
        AppLogger.infoFormatted(HmsLoginManager.TAG, "mIsCurrentHwLoginSuccess is %{public}b", Boolean.valueOf(instance.isLoginFinished));
        boolean loginFinished = instance.isLoginFinished;
        if (!shouldShowStoreDisplay || !loginFinished) {
            return;
        }
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("isFromNetConfig", false)) {
            AppLogger.warnLog(TAG, "extra is invalid");
            return;
        }
        // Cleared before the device-type check and the launch, so an unsupported device type or an
        // ActivityNotFoundException still uses up the attempt.
        shouldShowStoreDisplay = false;
        Object deviceType = DbConfig.get("Device_Type");
        if (deviceType instanceof String) {
            device = (String) deviceType;
        } else {
            device = "";
        }
        // Only these two exact Device_Type strings lead to a launch. Any other value, including an
        // empty one, is logged as an error.
        if (TextUtils.equals("Type_Phoenix", device) || TextUtils.equals("HUAWEI Sound", device)) {
            try {
                Intent storeDisplayIntent = new Intent();
                storeDisplayIntent.setClassName(activity.getApplicationContext(), "com.huawei.storedisplay.StoreDisplayActivity");
                storeDisplayIntent.putExtra("fromSource", "fromMain");
                activity.startActivity(storeDisplayIntent);
                activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
            } catch (ActivityNotFoundException e) {
                AppLogger.errorLog(TAG, "open storeDisplay fail");
            }
        } else {
            AppLogger.errorLog(TAG, "not phoenix or login fail");
        }
    }
}
