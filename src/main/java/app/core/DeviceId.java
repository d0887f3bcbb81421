/*
 * Derives a per-device identifier once per process and caches it in a static field. getDeviceId
 * reads the wlan0 hardware address through readWlanMac and, when that gives an empty string, falls
 * back to the ANDROID_ID setting. The chosen value is passed through CommonUtil.sha256Hex, so
 * callers never receive the raw address. Double-checked locking on lock means only one thread
 * computes the value, and later calls return it without locking.
 */
package app.core;

import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hilink.common.base.BaseApplication;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.FormatterClosedException;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.NoSuchElementException;

public class DeviceId {
    private static final String TAG = DeviceId.class.getSimpleName();

    /**
     * Volatile so that a value written inside the synchronized block is seen by threads that read
     * it in the unlocked first check.
     */
    private static volatile String cachedId;
    private static final Object lock = new Object();

    private DeviceId() {
        // private constructor for utility class
    }

    public static String getDeviceId() {
        if (TextUtils.isEmpty(cachedId)) {
            synchronized (lock) {
                // Checked again under the lock because another thread may have filled it while
                // this one waited; an empty result is computed again on a later call.
                if (TextUtils.isEmpty(cachedId)) {
                    String mac = readWlanMac();
                    if (TextUtils.isEmpty(mac)) {
                        String androidId = Settings.System.getString(
                                BaseApplication.getAppContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        cachedId = CommonUtil.sha256Hex(androidId);
                    } else {
                        cachedId = CommonUtil.sha256Hex(mac);
                    }
                }
            }
        }
        return cachedId;
    }

    private static String readWlanMac() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            for (NetworkInterface intf : Collections.list(interfaces)) {
                if ("wlan0".equalsIgnoreCase(intf.getName())) {
                    byte[] macBytes = intf.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder mac = new StringBuilder(macBytes.length);
                    for (byte aByte : macBytes) {
                        // %02X prints each byte as two uppercase hex digits, negative bytes
                        // included (-1 gives "FF"), so six bytes produce 18 characters ending in a
                        // colon.
                        mac.append(String.format(Locale.ENGLISH, "%02X:", aByte));
                    }
                    // Drops the trailing colon, leaving 17 characters for six bytes; an empty
                    // address stays empty, and getDeviceId treats that as a missing address.
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
        } catch (SocketException | NoSuchElementException | IllegalFormatException
                | IndexOutOfBoundsException | FormatterClosedException e) {
            AppLogger.errorLog(TAG, "getNewMac Exception");
        }
        return "";
    }
}
