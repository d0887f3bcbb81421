// Stand-in for Huawei Mobile Services (HMS): com.huawei.hms.api.HuaweiApiAvailability, which tells whether
// the HMS Core app is usable and opens the screen that installs or updates it. Nothing here can install
// HMS Core, so no connection error is user-resolvable and resolveError opens nothing.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class HuaweiApiAvailability {
    public static final String SERVICES_PACKAGE = "com.huawei.hwid";

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    protected HuaweiApiAvailability() {
    }

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * ConnectionResult.SUCCESS when the HMS Core app is installed, otherwise SERVICE_MISSING.
     */
    public int isHuaweiMobileServicesAvailable(Context context) {
        if (context == null) {
            return ConnectionResult.SERVICE_MISSING;
        }
        try {
            context.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /**
     * No resolution screen exists here.
     *
     * @return false: the error was not handed to a resolution screen
     */
    public boolean resolveError(Activity activity, int errorCode, int requestCode) {
        return false;
    }
}
