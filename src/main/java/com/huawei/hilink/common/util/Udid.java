/*
 * Builds a device identifier once per process by hashing the wlan0 hardware address joined with
 * the build serial. The result is cached in a volatile field behind double-checked locking. Both
 * inputs fall back to "" or Build.UNKNOWN instead of failing, so the hash is computed from
 * whatever could be read.
 */
package com.huawei.hilink.common.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.FormatterClosedException;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.NoSuchElementException;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Udid生成工具类
 *
 */
public class Udid {
    private static final Object LOCK = new Object();
    private static final String TAG = "Udid";
    private static volatile String sUdidValue;

    /**
     * Constructor
     */
    private Udid() {
    }

    /**
     * 获取生成的udid
     *
     * @return udid
     */
    public static String getRes() {
        // Double-checked locking: the unlocked read skips the lock once a value exists, and the
        // second check under LOCK stops two racing threads from both computing it.
        if (TextUtils.isEmpty(sUdidValue)) {
            synchronized (LOCK) {
                if (TextUtils.isEmpty(sUdidValue)) {
                    String mac = getNewMac();
                    String udid = getUdid();
                    // The address comes first and the serial second, joined with no separator.
                    sUdidValue = CommonLibUtil.sha("" + mac + udid);
                }
            }
        }
        return sUdidValue;
    }


    /**
     * 获取udid
     *
     * @return udid
     */
    private static String getUdid() {
        // From API 26 the serial must come from Build.getSerial, which throws SecurityException
        // when the permission is missing; that case yields Build.UNKNOWN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return Build.getSerial();
            } catch (SecurityException exception) {
                LogUtil.error(TAG, "getUdid SecurityException");
                return Build.UNKNOWN;
            }
        } else {
            return Build.SERIAL;
        }
    }

    /**
     * 获取Wifi Mac地址
     *
     * @return WifiMac地址
     */
    @SuppressLint("HardwareIds")
    private static String getNewMac() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }

            // Only an interface named wlan0, in any letter case, is used, and the first such
            // interface decides the result; with no match the method returns "".
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();

                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder(macBytes.length);
                // Each byte becomes two upper-case hex digits and a colon, and a negative byte is
                // formatted as unsigned. Bytes 0x0A and -1 give "0A:FF:", which becomes "0A:FF"
                // once the trailing colon is removed.
                for (byte byteMac : macBytes) {
                    res1.append(String.format(Locale.ENGLISH, "%02X:", byteMac));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (SocketException | NoSuchElementException
                | IllegalFormatException | IndexOutOfBoundsException | FormatterClosedException exception) {
            // Enumeration and formatting failures are logged and fall through to "".
            LogUtil.error(TAG, "getNewMac Exception");
        }
        return "";
    }
}
