package com.huawei.rcs.upgrade;

import android.content.Context;

/**
 * The native version check behind UpgradeApi.
 */
public final class _UpgradeApi {
    private _UpgradeApi() {
    }

    public static native int checkNewVersionNonAuth(String server);

    public static native int initialApi(Context context);

    public static native int notifyUpgradeResult(int result);

    public static native int setCountry(String country);

    public static native int setLanguage(String language);
}
