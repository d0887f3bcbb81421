/*
 * Stores small app-state values as key-value rows in the login-status table and exposes typed
 * accessors over them. Every getter goes through getInternalStorage, which returns an empty string
 * for a missing row or a query error. Each typed getter then parses that string and falls back to
 * a not-logged-in or -1 default when it is empty or not a number. Setters write decimal strings
 * through setInternalStorage, which inserts a new row or updates the existing one for the key.
 */
package com.huawei.smarthome.common.lib.db;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.huawei.hilink.database.service.DbLoginStatus;
import com.huawei.hilink.database.table.LoginStatus;


import com.huawei.hilink.common.log.LogUtil;

public class DbApi {
    private static final String TAG = DbApi.class.getSimpleName();
    /**
     * mqtt
     */
    private static final String MQTT_LOGIN_STATE = "MqttLogin";
    /**
     * 网络连接方式
     */
    private static final String CONNECT_TYPE = "ConnectType";
    /**
     * 网络连接类型
     */
    private static final String NETWORK_TYPE = "NetWorkType";
    /**
     * smarthome
     */
    private static final String SMART_HOME_LOGIN_STATE = "SmarthomeLogin";
    /**
     * hilink
     */
    private static final String HILINK_LOGIN_STATE = "HilinkLogin";
    /**
     * 华为账号登录状态
     */
    private static final String HW_ACCOUNT_STATE = "hw_account_state";
    /**
     * 扫描方式
     */
    private static final String SCAN_TYPE = "ScanType";
    /**
     * 华为账户登录态状态
     */
    private static final int STATUS_LOGIN = 0;

    /** * 客户端未登录状态 */
    private static final int STATUS_NOT_LOGIN = 1;

    /**
     * 用于区分host分支的key
     */
    public static final String KEY_IS_HOST_INDEX = "is_host_index";

    /**
     * 用于版本分支的key
     */
    public static final String KEY_VERSION_BRANCH_INDEX = "key_version_branch_index";

    private static final int ACCOUNT_STATE_NOT_LOGIN = -1;
    private static final String STATE_NOT_LOGIN = "0";
    private static final int NO_NETWORK = -1;
    private static final int NO_CONNECTION = -1;

    private DbApi() {
    }

    /**
     * 将数据标志存在db中
     *
     * @param key key
     * @param value value
     */
    public static void setInternalStorage(String key, String value) {
        // An empty key or value returns without writing, so an empty string is never stored and an
        // existing row keeps its old value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        // Looks the key up first so that an existing row is updated in place instead of a second
        // row being inserted.
        LoginStatus status = DbLoginStatus.getInstance().query(key);
        if (status == null) {
            LoginStatus loginStatus = new LoginStatus();
            loginStatus.setKey(key);
            loginStatus.setValue(value);
            DbLoginStatus.getInstance().insert(loginStatus);
        } else {
            status.setKey(key);
            status.setValue(value);
            DbLoginStatus.getInstance().update(status);
        }
    }

    /**
     * 获取存在db中的key value信息
     *
     * @param key key
     * @return value
     */
    public static String getInternalStorage(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        LoginStatus status = null;
        // A SQLiteException is logged and treated like a missing row, so callers get an empty
        // string instead of an exception.
        try {
            status = DbLoginStatus.getInstance().query(key);
        } catch (SQLiteException e) {
            LogUtil.error(TAG, "getInternalStorage() error");
        }
        if (status == null) {
            LogUtil.warn(TAG, "getInternalStorage() DBMgr do not contain, so we return null");
            // A missing key yields an empty string, so the typed getters below see the same value
            // for a missing read and a failed read.
            return "";
        }
        return status.getValue();
    }

    /**
     * 获得smarthome登录态
     *
     * @return 是否登录
     */
    public static boolean getSmartHomeLoginState() {
        LogUtil.info(TAG, "[LoginStatus]: getSmartHomeLoginState");
        // Starting from not logged in means that a missing or unparseable value yields false.
        int statusInt = STATUS_NOT_LOGIN;
        String statusString = getInternalStorage(SMART_HOME_LOGIN_STATE);
        if (!TextUtils.isEmpty(statusString)) {
            try {
                statusInt = Integer.parseInt(statusString);
            } catch (NumberFormatException e) {
                LogUtil.error(TAG, "getSmartHomeLoginState ERROR");
            }
        }
        // Only the stored value 1 means not logged in; 0 and any other number, for example 5,
        // count as logged in.
        return statusInt != STATUS_NOT_LOGIN;
    }

    /**
     * 设置smarthome登录态为未登录
     */
    public static void setSmartHomeLoginState() {
        LogUtil.info(TAG, "[LoginStatus]: setSmartHomeLoginState");
        // Only writes the not-logged-in value "1"; no method in this class writes the logged-in
        // value for this key.
        setInternalStorage(SMART_HOME_LOGIN_STATE, String.valueOf(STATUS_NOT_LOGIN));
    }

    /**
     * 获得mqtt登录态
     *
     * @return 是否连接
     */
    public static boolean getMqttLoginState() {
        String statusString = getInternalStorage(MQTT_LOGIN_STATE);
        int statusInt = STATUS_NOT_LOGIN;
        if (!TextUtils.isEmpty(statusString)) {
            try {
                statusInt = Integer.parseInt(statusString);
            } catch (NumberFormatException e) {
                LogUtil.error(TAG, "getMqttLoginState ERROR");
            }
        }
        boolean isMqttLogined = statusInt != STATUS_NOT_LOGIN;
        LogUtil.info(TAG, "[LoginStatus]: getMqttLoginState", isMqttLogined);
        return isMqttLogined;
    }

    /**
     * 设置mqtt登录态值
     *
     * @param isLogin 是否登录，true表示登录，false反之
     */
    public static void setMqttLoginState(Boolean isLogin) {
        LogUtil.info(TAG, "[LoginStatus]: setMqttLoginState");
        // isLogin is a boxed Boolean, so null throws a NullPointerException when unboxed. true
        // stores "0" and false stores "1", which getMqttLoginState reads back as true and false.
        setInternalStorage(MQTT_LOGIN_STATE, String.valueOf(isLogin ? STATUS_LOGIN : STATUS_NOT_LOGIN));
    }

    /**
     * 获得Hilink登录态
     *
     * @return 是否连接
     */
    public static boolean getHilinkLoginState() {
        LogUtil.info(TAG, "[LoginStatus]: getHilinkLoginState");
        int statusInt = STATUS_NOT_LOGIN;
        String statusString = getInternalStorage(HILINK_LOGIN_STATE);
        if (!TextUtils.isEmpty(statusString)) {
            try {
                statusInt = Integer.parseInt(statusString);
            } catch (NumberFormatException e) {
                LogUtil.error(TAG, "getHilinkLoginState ERROR");
            }
        }
        return statusInt != STATUS_NOT_LOGIN;
    }

    /**
     * 获得网关连接方式
     *
     * @return 连接模式
     */
    public static int getConnectType() {
        LogUtil.info(TAG, "[LoginStatus]: getConnectType");
        String statusString = getInternalStorage(CONNECT_TYPE);
        if (!TextUtils.isEmpty(statusString)) {
            try {
                // Returns the stored code as is; a missing or non-numeric value falls through to
                // -1.
                return Integer.parseInt(statusString);
            } catch (NumberFormatException e) {
                LogUtil.error(TAG, "getConnectType ERROR");
            }
        }
        return NO_NETWORK;
    }

    /**
     * 设置网关连接方式
     *
     * @param connectType 连接模式
     */
    public static void setConnectType(int connectType) {
        LogUtil.info(TAG, "[LoginStatus]: setConnectType");
        // A negative code such as -1 is stored as "-1" and read back unchanged by getConnectType.
        setInternalStorage(CONNECT_TYPE, String.valueOf(connectType));
    }

    /**
     * 获取当前网络连接类型
     *
     * @return 网络连接类型
     */
    public static int getNetworkType() {
        LogUtil.info(TAG, "[LoginStatus]: getNetworkType");
        String statusString = getInternalStorage(NETWORK_TYPE);
        if (!TextUtils.isEmpty(statusString)) {
            try {
                return Integer.parseInt(statusString);
            } catch (NumberFormatException e) {
                LogUtil.error(TAG, "getNetworkType ERROR");
            }
        }
        return NO_CONNECTION;
    }

    /**
     * 保存当前网络连接类型
     *
     * @param networkType 网络连接类型
     */
    public static void setNetworkType(int networkType) {
        LogUtil.info(TAG, "[LoginStatus]: networkType");
        setInternalStorage(NETWORK_TYPE, String.valueOf(networkType));
    }

    /**
     * 设置扫描方式，0是cloud的ap扫描，3是局域网扫描
     *
     * @param type 扫描方式
     */
    public static void setScanType(int type) {
        LogUtil.info(TAG, "[LoginStatus]: setScanType");
        // Stored as a decimal string, so 3 becomes "3".
        setInternalStorage(DbApi.SCAN_TYPE, Integer.toString(type));
    }

    /**
     * 获取华为账号登录状态
     *
     * @return 华为账号登录状态
     */
    public static int getHwAccountState() {
        LogUtil.info(TAG, "[LoginStatus]: getHwAccountState");
        String hwStatue = getInternalStorage(HW_ACCOUNT_STATE);
        if (!TextUtils.isEmpty(hwStatue)) {
            try {
                // A missing or non-numeric account state yields -1, the same default that
                // getConnectType uses.
                return Integer.parseInt(hwStatue);
            } catch (NumberFormatException e) {
                LogUtil.error(TAG, "getHwAccountState ERROR");
            }
        }
        return NO_NETWORK;
    }
}
