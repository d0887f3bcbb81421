/*
 * Reads this app's version name and version code from PackageManager. When the manager or the
 * package info is unavailable, it returns fixed defaults instead of throwing.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取软件版本工具类
 *
 */
public final class PackageInfoUtils {

    public static String[] getVersionInfo(Context context) {
        // The defaults are an empty name and code "0", returned as-is on any failure. A null
        // versionName with versionCode 12 yields {"", "12"}.
        String[] versionInfo = new String[]{"", "0"};
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogFacade.logWarn("PackageUtils", "Failed to get instance of PackageManager.");
            return versionInfo;
        }
        try {
            // Flags 0 request only basic package info, which is enough for versionName and
            // versionCode.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                if (packageInfo.versionName != null) {
                    versionInfo[0] = packageInfo.versionName;
                }
                versionInfo[1] = String.valueOf(packageInfo.versionCode);
                return versionInfo;
            } else {
                LogFacade.logWarn("PackageUtils",
                    "An error occurred while read Package-Info(versionName and versionCode).");
            }
        } catch (PackageManager.NameNotFoundException err) {
            LogFacade.logWarn("PackageUtils",
                "An error occurred while read Package-Info(versionName and versionCode)." + err.getMessage());
        }
        return versionInfo;
    }

    /**
     * Returns "" when the manager is missing, the package lookup fails or versionName is null, so
     * callers never receive null.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return "";
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                if (packageInfo.versionName == null) {
                    return "";
                }
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException err) {
            LogFacade.logWarn("PackageUtils", "An error occurred" + err.getMessage());
        }
        return "";
    }
}
