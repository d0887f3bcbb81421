package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.util.PackageInfoUtil;

/**
 * 应用安装检查：1 已安装（且版本满足），0 未安装，2 已安装但版本低于要求
 */
public final class AppInstallChecker {
    private static final String TAG = "AppInstallChecker";

    private static final int NOT_INSTALLED = 0;

    private static final int INSTALLED = 1;

    private static final int VERSION_TOO_LOW = 2;

    private AppInstallChecker() {
    }

    public static int checkInstalled(String packageName) {
        return getPackageInfo(packageName) == null ? NOT_INSTALLED : INSTALLED;
    }

    public static int getInstallStatus(String packageName) {
        return checkInstalled(packageName);
    }

    /**
     * @param versionCode 要求的最低版本号
     */
    public static int checkInstalledWithVersion(String packageName, int versionCode) {
        PackageInfo packageInfo = getPackageInfo(packageName);
        if (packageInfo == null) {
            return NOT_INSTALLED;
        }
        return PackageInfoUtil.getVersionCode(packageInfo) >= versionCode ? INSTALLED : VERSION_TOO_LOW;
    }

    private static PackageInfo getPackageInfo(String packageName) {
        Context context = BaseApplication.getAppContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.infoLog(TAG, "package not installed");
            return null;
        }
    }
}
