// Stand-in for the Huawei ID (HMS account) SDK's checks on the HwID app: whether it is installed and
// its version, read from the package manager.
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class HwIdChecker {
    static final String HWID_PACKAGE = "com.huawei.hwid";

    private HwIdChecker() {
    }

    public static boolean checkParams(Context context, Object listener) {
        return context != null && listener != null;
    }

    public static boolean isHwIdInstalled(Context context) {
        return getVersionCode(context) >= 0;
    }

    /**
     * True when HwID is missing or its version code is below the given one.
     */
    public static boolean isVersionLower(Context context, int versionCode) {
        return getVersionCode(context) < versionCode;
    }

    private static long getVersionCode(Context context) {
        if (context == null) {
            return -1;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(HWID_PACKAGE, 0);
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
