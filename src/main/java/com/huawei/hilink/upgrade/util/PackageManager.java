/*
 * Tells whether a package is installed by scanning the installed-package list from the system
 * package manager. It returns 1 when an entry's package name matches and -1 otherwise, including
 * for an empty name, a null package manager or an empty list.
 */
package com.huawei.hilink.upgrade.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.log.LogUtil;

import java.util.List;

/**
 * 应用安装检测工具类
 */
public class PackageManager {
    private static final String TAG = "PackageManager";

    private static final int FLAG = 0;

    private static final int INSTALLED_APP_CODE = 1;
    private static final int NOT_INSTALLED_APP_CODE = -1;

    /**
     * 构造函数
     */
    private PackageManager() {
    }

    /**
     * 检测APP是否安装
     *
     * @param packageName 包名
     * @return 查询结果返回码：1：安装，-1：未安装
     */
    public static int checkInstallApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.e(TAG, "packageName is empty");
            return NOT_INSTALLED_APP_CODE;
        }
        // The application instance serves as context, so callers need not pass one.
        Context context = BaseApplication.getInstance();
        android.content.pm.PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtil.e(TAG, "checkInstallApp packageManager is null");
            return NOT_INSTALLED_APP_CODE;
        }
        List<PackageInfo> installedAppList = packageManager.getInstalledPackages(FLAG);
        if (installedAppList == null || installedAppList.isEmpty()) {
            return NOT_INSTALLED_APP_CODE;
        }

        for (PackageInfo packageInfo : installedAppList) {
            // Null entries and entries without applicationInfo are skipped rather than ending the
            // scan.
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                continue;
            }

            // TextUtils.equals compares exactly, so the match is case-sensitive, and the first
            // match ends the scan.
            if (TextUtils.equals(packageName, packageInfo.applicationInfo.packageName)) {
                return INSTALLED_APP_CODE;
            }
        }
        return NOT_INSTALLED_APP_CODE;
    }
}
