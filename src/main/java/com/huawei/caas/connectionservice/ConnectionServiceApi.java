/*
 * Checks whether the installed Telecom package is new enough for this VoIP integration, and
 * remembers the context when it is. The package name argument is only checked for being non-empty;
 * the version is always read from the Telecom package.
 */
package com.huawei.caas.connectionservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.huawei.hilink.common.util.PackageInfoUtil;

import com.huawei.hilink.common.log.LogUtil;

@SuppressLint("LongLogTag")
@RequiresApi(api = Build.VERSION_CODES.N_MR1)
public class ConnectionServiceApi {
    private static final String PHONE_ID_NAME = "caas";
    private static final String PHONE_LABEL = "caas voip";
    private static final String EXTRA_LOG_SELF_MANAGED_CALLS = "android.telecom.extra.LOG_SELF_MANAGED_CALLS";
    private static Context sContext;
    private static final int SURRPORT_VOIP_VERSION = 9001;
    private static final int TELECOM_PACKAGE_FLAG = 0;
    private static final String TELECOM_PACKAGE_NAME = "com.android.server.telecom";
    private static final String TAG = "ConnectionServiceApi";

    private ConnectionServiceApi() {

    }

    /**
     * Returns false for a null context, an empty package name, a missing package manager or
     * package, or a version code below 9001; for example, 9000 gives false and 9001 gives true.
     * sContext is only replaced when the result is true.
     */
    public static boolean isSupportEmui9(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return false;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(TELECOM_PACKAGE_NAME, TELECOM_PACKAGE_FLAG);
            if (packageInfo == null) {
                return false;
            }
            versionCode = PackageInfoUtil.getVersionCode(packageInfo);
            LogUtil.d(TAG, "telecom versionCode: ", versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w(TAG, "No find package " + TELECOM_PACKAGE_NAME);
            return false;
        }
        if (versionCode < SURRPORT_VOIP_VERSION) {
            return false;
        }
        sContext = context;
        return true;
    }

    /**
     * Returns null until isSupportEmui9 has returned true at least once.
     */
    public static Context getContext() {
        return sContext;
    }

}
