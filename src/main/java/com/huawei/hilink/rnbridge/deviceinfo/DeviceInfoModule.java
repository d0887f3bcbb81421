/*
 * Exposes fixed device and app facts to JavaScript as the constants of the React Native module
 * "HWDeviceInfo". getConstants puts the Android ID from secure settings and the build's model,
 * brand and OS release into a map. It adds the app's version name, read through getPackageInfo,
 * and uses a placeholder string when that lookup fails rather than leaving the key out.
 */
package com.huawei.hilink.rnbridge.deviceinfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

import app.core.AppLogger;

public class DeviceInfoModule extends ReactContextBaseJavaModule {
    private static final String TAG = DeviceInfoModule.class.getSimpleName();

    /**
     * Kept so getPackageInfo and getConstants can reach the package manager and content resolver.
     */
    private ReactApplicationContext reactContext;

    public DeviceInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "HWDeviceInfo";
    }

    /**
     * Looks up this app's own package with no extra flags; on NameNotFoundException it logs a
     * warning and returns null, so callers must null-check.
     */
    private PackageInfo getPackageInfo() {
        PackageManager pm = this.reactContext.getPackageManager();
        String packageName = this.reactContext.getPackageName();

        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.warnLog(TAG, "getPackageInfo Exception");
        }
        return pInfo;
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("uniqueId",
            Settings.Secure.getString(reactContext.getContentResolver(), "android_id"));
        constants.put("model", Build.MODEL);
        constants.put("brand", Build.BRAND);
        constants.put("systemVersion", Build.VERSION.RELEASE);

        PackageInfo pInfo = getPackageInfo();
        if (pInfo == null) {
            constants.put("appVersion", "not available");
        } else {
            String versionName = pInfo.versionName;
            constants.put("appVersion", versionName);
        }
        return constants;
    }
}
