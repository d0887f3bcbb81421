/*
 * Checks runtime permissions against the app's own context. One method takes a caller-supplied
 * list and the other checks the phone-state permission alone. Both return false for a null context
 * and true below Android M, where permissions are granted at install. Otherwise they return true
 * only if every checked permission is granted.
 */
package com.huawei.hilink.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;

import com.huawei.hilink.common.log.LogUtil;

/**
 * PermissionManager
 */
public class PermissionManager {
    private static final String TAG = "PermissionManager";

    private PermissionManager() {
    }

    /**
     * judge whether getting all permissions
     *
     * @param context        context
     * @param checkedPermissions checkedPermissions
     * @return boolean
     */
    public static boolean isSelfPermissionGranted(Context context, String[] checkedPermissions) {
        // A null array counts as not granted, but an empty array passes the loop and returns true.
        if (context == null || checkedPermissions == null) {
            LogUtil.e(TAG, "context is null");
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean isAllPermissionGranted = true;
        // Stops at the first permission that is not granted.
        for (String permission : checkedPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                isAllPermissionGranted = false;
                break;
            }
        }
        return isAllPermissionGranted;
    }

    /**
     * judge whether getting all phone permissions
     *
     * @param context context
     * @return boolean
     */
    public static boolean isSelfPhonePermissionsGranted(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "context is null");
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean isAllPermissionGranted = true;
        // Only READ_PHONE_STATE is checked.
        String[] checkedPermissions = {Manifest.permission.READ_PHONE_STATE};
        for (String permission : checkedPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                isAllPermissionGranted = false;
                break;
            }
        }
        return isAllPermissionGranted;
    }
}
