/*
 * Wraps two system-settings tasks for the app: opening the app's own details page in system
 * settings, and checking whether a secure setting lists the app for showing permission reasons.
 * The check only applies on devices whose manufacturer reads HUAWEI. Both methods are static, and
 * the only state is the manufacturer flag, computed once when the class loads.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.huawei.hilink.common.base.BaseApplication;

import java.util.Arrays;

public class AppSettingsHelper {
    private static final String logTag = AppSettingsHelper.class.getSimpleName();

    /**
     * Whether it is a Huawei phone
     */
    public static final boolean isHuaweiDevice = "HUAWEI".equalsIgnoreCase(AppInfoUtil.getManufacturer());

    private  AppSettingsHelper() {
    }

    /**
     * Open application settings interface
     *
     * @param activity activity
     */
  public static void openAppSettings(Activity activity) {
    if (activity == null) {
        AppLogger.errorLog(logTag, "startAppSettings activity == null");
        return;
    }
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // NEW_TASK lets the settings screen start as its own task. The target package comes from the
    // application instance, not from the activity passed in.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
    activity.startActivity(intent);
    }

    /**
     * Check the current device whether to support permission reason settings
     *
     * @return Boolean
     */
    public static boolean isPermissionReasonSupported() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return false;
        }
        if (isHuaweiDevice) {
            String readPermissionReasonPolicy = Settings.Secure.getString(
                context.getContentResolver(), "permission_reason_policy");
            // Accepted when the policy is exactly NO_RESTRICTED, or when one of its ';'-separated
            // entries equals this package. For example, 'com.a;com.b' matches package com.b but
            // not com.bb. Devices not matched by isHuaweiDevice return false without reading the
            // setting.
            if (readPermissionReasonPolicy != null && ("NO_RESTRICTED".equals(
                readPermissionReasonPolicy) || Arrays.asList(
                readPermissionReasonPolicy.split(";")).contains(context.getPackageName()))) {
                AppLogger.infoLog(logTag, "Device support display permission reason");
                return true;
            }
        }
        return false;
    }
}
