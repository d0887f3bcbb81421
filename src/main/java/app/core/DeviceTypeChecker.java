package app.core;

import android.text.TextUtils;

/**
 * What kind of phone the app runs on, from the maker and the system properties.
 */
final class DeviceTypeChecker {
    private DeviceTypeChecker() {
    }

    static boolean isHuaweiDevice() {
        return AppSettingsHelper.isHuaweiDevice;
    }

    /**
     * A tablet build names "tablet" in its characteristics.
     */
    static boolean isTabletDevice() {
        return getProperty("ro.build.characteristics").contains("tablet");
    }

    /**
     * A foldable screen names its fold display in the system properties.
     */
    static boolean isFoldableDevice() {
        return !TextUtils.isEmpty(getProperty("ro.config.hw_fold_disp"));
    }

    /**
     * A screen with a notch gives the notch size in the system properties.
     */
    static boolean isNotchDevice() {
        return !TextUtils.isEmpty(getProperty("ro.config.hw_notch_size"));
    }

    /**
     * Returns "" when the property is unset or cannot be read.
     */
    private static String getProperty(String name) {
        try {
            Object value = ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get",
                    new Class[] {String.class}, new Object[] {name});
            return value instanceof String ? (String) value : "";
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
