/*
 * Checks once, when the class loads, whether the device manufacturer matches a fixed name,
 * ignoring case. It also opens the system application-details settings screen for this app.
 */
package com.huawei.hilink.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hilink.common.base.BaseApplication;

import com.huawei.hilink.common.log.LogUtil;

import app.core.AppInfoUtil;

/**
 * device util for check whether device manufacturer is huawei
 */
public class DeviceUtil {
    /**
     * whether device manufacturer is huawei
     */
    public final static boolean IS_HUAWEI_DEVICE = "HUAWEI".equalsIgnoreCase(AppInfoUtil.getManufacturer());
    private static final String TAG = "DeviceUtil";

    private DeviceUtil() {

    }

    /**
     * open application setting Activity
     *
     * @param activity activity
     */
    public static void startAppSettings(Activity activity) {
        // A null activity is logged and ignored rather than throwing.
        if (activity == null) {
            LogUtil.log(TAG, "startAppSettings activity == null");
            return;
        }
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Starts the settings screen in a new task, separate from the caller's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A "package:" URI naming this app's own package makes settings show this app's details
        // page.
        intent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
        activity.startActivity(intent);
    }
}
