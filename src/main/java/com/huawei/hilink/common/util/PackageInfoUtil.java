/*
 * Reads the version code and the signing certificates from a PackageInfo, using the old fields
 * before Android P and the newer API from P on. A null info gives 0 or an empty array.
 */
package com.huawei.hilink.common.util;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;

public class PackageInfoUtil {
    private static final int DEFAULT_PACKAGE_VERSION_CODE = 0;

    private PackageInfoUtil() {
    }

    public static int getVersionCode(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return DEFAULT_PACKAGE_VERSION_CODE;
        }
        int versionCode;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            versionCode = packageInfo.versionCode;
        } else {
            // The long version code is narrowed to int, so only its low 32 bits survive.
            versionCode = (int) packageInfo.getLongVersionCode();
        }
        return versionCode;
    }

    public static Signature[] getSignatures(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return new Signature[0];
        }
        Signature[] signatures;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Before P the signatures field is returned as is, and it can be null when the info
            // was fetched without the signature flag.
            signatures = packageInfo.signatures;
        } else {
            if (packageInfo.signingInfo == null) {
                signatures = new Signature[0];
            } else {
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            }
        }
        return signatures;
    }
}
