package com.huawei.hilink.networkconfig.service;

import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;

/**
 * BluetoothDataUtil
 *
 */
public final class BluetoothDataUtil {
    private BluetoothDataUtil() {

    }

    /**
     * parse state code.
     *
     * @param stateCode status code
     * @return state code
     */
    public static String parseStateCode(String stateCode) {
        if (TextUtils.isEmpty(stateCode)) {
            return "";
        }
        // For example, "104ok" gives "104", while "10" gives "".
        if (stateCode.length() < BluetoothConfig.STATE_CODE_LENGTH) {
            return "";
        }
        try {
            // The parse only validates the prefix. The prefix is returned as a string, so leading
            // zeros survive. parseInt accepts a leading sign, so "-12x" yields "-12".
            Integer.parseInt(stateCode.substring(0, BluetoothConfig.STATE_CODE_LENGTH));
            return stateCode.substring(0, BluetoothConfig.STATE_CODE_LENGTH);
        } catch (NumberFormatException e) {
            LogUtil.e("parseStateCode failed ,this not right status code");
            return "";
        }
    }

    /**
     * parse deviceLog.
     *
     * @param devLog devLog
     * @return deviceLog
     */
    public static String parseDeviceLog(String devLog) {
        if (TextUtils.isEmpty(devLog)) {
            return "";
        }
        int length = devLog.length();
        if (length < BluetoothConfig.DEV_LOG.length()) {
            return "";
        }
        // A string exactly as long as the prefix, such as "DEVLOG", gives an empty log.
        if (length == BluetoothConfig.DEV_LOG.length()) {
            return "";
        }
        // This drops the first six characters without checking that they are DEVLOG, so call
        // checkDeviceLog first. For example, "DEVLOG123" gives "123".
        return devLog.substring(BluetoothConfig.DEV_LOG.length(), length);
    }

    /**
     * check deviceLog.
     *
     * @param deviceLog deviceLog
     * @return true or false
     */
    public static boolean checkDeviceLog(String deviceLog) {
        if (!TextUtils.isEmpty(deviceLog)) {
            return deviceLog.startsWith(BluetoothConfig.DEV_LOG);
        }
        return false;
    }

    /**
     * check rightStateCode
     *
     * @param rightCode rightCode
     * @return true or false
     */
    public static boolean checkRightStateCode(String rightCode) {
        if (TextUtils.isEmpty(rightCode)) {
            return false;
        }
        // Only progress and success codes count. Failure and timeout codes return false.
        switch (rightCode) {
            case BluetoothConfig.DEV_GET_WIFI_INFO:
            case BluetoothConfig.DEV_CONNECTING_WIFI:
            case BluetoothConfig.DEV_WIFI_CONNECTED:
            case BluetoothConfig.DEV_REGISTER_IOT_OK:
            case BluetoothConfig.DEV_CONNECT_HIVOICE_OK:
                return true;
            default:
                return false;
        }
    }

    /**
     * check whether the code starts with the error code prefix "7"
     *
     * @param errorCode errorCode
     * @return true or false
     */
    public static boolean checkSevenErrorCode(String errorCode) {
        if (!TextUtils.isEmpty(errorCode)) {
            // Any text starting with 7 passes, such as "7" or "705".
            return errorCode.startsWith(BluetoothConfig.DEV_ERROR_CODE_START);
        }
        return false;
    }
}
