/*
 * Starts a manual upgrade check that goes through the app market checker when the market app is
 * installed and through the direct APK update manager otherwise.
 */
package app.core;

import android.content.Context;

public class UpgradeHelper {
    private static final String TAG = UpgradeHelper.class.getSimpleName();

    private UpgradeHelper() {
    }


    public static void checkUpgrade(Context context, int loginFlag) {
        // A null context ends the check before anything is logged.
        if (context == null) {
            return;
        }
        int response = AppInstallChecker.checkInstalled("com.huawei.appmarket");
        AppLogger.infoLog(TAG, "manualCheckAppUpgrade appMarketInstalled = " , response);
        // 1: the app market is installed
        if (response == 1) {
            AppUpgradeChecker.checkUpgrade(context, loginFlag);
        } else {
            ApkUpgradeManager.checkAppUpdate(context, loginFlag);
        }
    }
}
