/*
 * Shared static constants and mutable process-wide state for the log-upload feedback flow:
 * upload-type codes, lock tags, package names, user-type codes and retry counts. The mutable parts
 * are a wake lock, a Wi-Fi lock, three network or upload-mode integers and a task map, each
 * reached only through static getters and setters with no checks. Any caller that sets a value
 * changes what every other reader sees.
 */
package com.huawei.hilink.feedback.common;

import android.net.wifi.WifiManager;
import android.os.PowerManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 反馈常量类
 *
 */
public class CommonConstants {

    public static final int SDK_O_CODE = 26;

    public static final int LOG_DETAIL_INFO_LENGTH = 15000;

    /**
     * 10 * 60 * 1000 evaluates to 600000; the unit is set by whoever reads it.
     */
    public static final int TIME_LIMIT = 10 * 60 * 1000;


    // 初始upload状态为0
    public static final int INIT_UPLOAD_TYPE = 0;

    // 主动upload 为1
    public static final int ACTIVE_UPLOAD_TYPE = 1;

    // 息屏时upload状态为2
    public static final int SCREEN_MONITOR_UPLOAD_TYPE = 2;

    public static final String DEVICEID = "000000000000000";

    public static final String WAKELOCK_KEY = "phoneservice_logupload_wakelock";

    public static final String WIFILOCK_KEY = "phoneservice_logupload_wifilock";

    // 定义Wakelock
    private static PowerManager.WakeLock mWakeLock = null;
    // 定义Wifilock
    private static WifiManager.WifiLock mWifiLock = null;

    // 日志上传状态
    private static int uploadType;

    private static int networkType;

    // 定义网络的链接状况，初始为-1
    private static int netType = -1;

    // 定义自动上传方式，初始为-1
    private static int autoUploadType = -1;

    public static final String LCAGENT_PACKAGE = "com.huawei.lcagent";
    public static final String LCAGENT_PACKAGE_NEW = "com.huawei.imonitor";
    public static final String HIDP_PACKAGE = "com.huawei.hidp";
    public static final int LOLLIPOP_MR1 = 22;

    public static final int BETA_UPLOAD_TIMES = 3;

    public static final int BETA_UPLOAD_AUTH_OVERTIME_TIMES = 15;

    /**
     * A single shared instance that callers can synchronize on, so that code holding it runs one
     * thread at a time.
     */
    public static final Object dbLock = new Object();

    /**
     * uploadType has no initializer, so it reads 0, which equals INIT_UPLOAD_TYPE, until
     * setUploadType is called.
     */
    public static int getUploadType() {
        return uploadType;
    }

    public static void setUploadType(int uploadType) {
        CommonConstants.uploadType = uploadType;
    }

    /**
     * The getter returns this map itself, not a copy, so every caller reads and writes the same
     * entries; ConcurrentHashMap rejects null keys and values with NullPointerException.
     */
    private static Map<String, Integer> taskList = new ConcurrentHashMap<String, Integer>();

    public static Map<String, Integer> getTaskList() {
        return taskList;
    }

    public static PowerManager.WakeLock getmWakeLock() {
        return mWakeLock;
    }

    /**
     * Only stores the reference; acquiring and releasing the lock is left to the caller, and null
     * clears it.
     */
    public static void setmWakeLock(PowerManager.WakeLock mWakeLock) {
        CommonConstants.mWakeLock = mWakeLock;
    }

    public static WifiManager.WifiLock getmWifiLock() {
        return mWifiLock;
    }

    public static void setmWifiLock(WifiManager.WifiLock mWifiLock) {
        CommonConstants.mWifiLock = mWifiLock;
    }

    /**
     * networkType and netType are separate fields: networkType starts at 0 by Java default while
     * netType starts at -1, and setting one never changes the other.
     */
    public static int getNetworkType() {
        return networkType;
    }

    public static void setNetworkType(int networkType) {
        CommonConstants.networkType = networkType;
    }

    public static int getNetType() {
        return netType;
    }

    public static void setNetType(int netType) {
        CommonConstants.netType = netType;
    }

    public static int getAutoUploadType() {
        return autoUploadType;
    }

    public static void setAutoUploadType(int autoUploadType) {
        CommonConstants.autoUploadType = autoUploadType;
    }

    // 定义用户类型代码
    public static final int USER_TYPE_BUSINESS = 0;

    /**
     * The user-type codes run consecutively from 0 to 4.
     */
    public static final int USER_TYPE_BETA = 1;

    public static final int USER_TYPE_FANS = 2;

    public static final int USER_TYPE_DEV = 3;

    public static final int USER_TYPE_FEEDBACK = 4;

}
