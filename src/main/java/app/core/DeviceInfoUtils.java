/*
 * Collects device identifiers and display names, caching the serial, unique id and random id in
 * static fields for the life of the process. Identifier getters retry while the cached value is
 * still empty. Name getters fall back through several sources, ending in "unknown".
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.base.utils.HEX;
import com.huawei.appgallery.base.utils.SHA256;

import java.util.UUID;

public final class DeviceInfoUtils {
    private static String serialNumber = "";
    private static String uniqueId = "";
    private static String randomId = "";

    /**
     * The id is cached only when realType is 1; otherwise the field stays empty and the lookup
     * repeats on the next call.
     */
    public static String getUniqueId(Context context) {
        if (TextUtils.isEmpty(uniqueId)) {
            // HwDeviceIdEx class may not exist on the device
            try {
                HwDeviceIdEx mHwDeviceIdEx = new HwDeviceIdEx(context);
                HwDeviceIdEx.UniqueId id = mHwDeviceIdEx.getUniqueId();
                if (1 == id.realType) {
                    uniqueId = id.id;
                }
            } catch (NoClassDefFoundError error) {
                uniqueId = "";
            }
        }
        return uniqueId;
    }

    @NonNull
    public static String getDeviceModel() {
        String deviceModelId = Build.MODEL;
        return TextUtils.isEmpty(deviceModelId) ? "unknown" : deviceModelId;
    }

    /**
     * Tries the global "unified_device_name" setting on API 17 and above, then the marketing name,
     * then Build.MODEL, then "unknown". A setting made only of whitespace is skipped.
     */
    public static String getDeviceName(Context mContext) {
        String deviceName = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                deviceName = Settings.Global.getString(mContext.getContentResolver(), "unified_device_name");
            }
        } catch (Throwable ignored) {
            // ignored; fall back to the other name sources below
        }
        if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(deviceName.trim())) {
            return deviceName;
        }
        deviceName = DeviceUtils.getMarketingName();
        if (!TextUtils.isEmpty(deviceName)) {
            return deviceName;
        }
        deviceName = Build.MODEL;
        return TextUtils.isEmpty(deviceName) ? "unknown" : deviceName;
    }

    /**
     * Hashes the given serial, or the device serial when none is given, as SHA-256 hex, and
     * returns "" when neither is available. An empty device serial is fetched again on the next
     * call.
     */
    public static String getHashedSerial(String serial) {
        String realSerial;
        if (TextUtils.isEmpty(serial)) {
            if (TextUtils.isEmpty(serialNumber)) {
                serialNumber = HwBuildEx.getSerial();
            }
            realSerial = serialNumber;
        } else {
            realSerial = serial;
        }
        if (!TextUtils.isEmpty(realSerial)) {
            String hashedSerial = HEX.encodeString(SHA256.digest(realSerial));
            return hashedSerial;
        }
        return "";
    }

    public static String getBuildModel() {
        String model = Build.MODEL;
        return TextUtils.isEmpty(model) ? "unknown" : model;
    }

    /**
     * Generated once per process and kept only in this static field, so a new process gets a new
     * id.
     */
    public static String getRandomId() {
        if (TextUtils.isEmpty(randomId)) {
            randomId = UUID.randomUUID().toString();
            if (TextUtils.isEmpty(randomId)) {
                return "NULL";
            }
        }
        return randomId;
    }
}
