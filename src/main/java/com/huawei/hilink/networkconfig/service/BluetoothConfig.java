/*
 * Constants for Bluetooth network setup: APP_* text tags for app-side events, DEV_* three-digit
 * state codes reported by a device, the DEVLOG and "7" prefixes, and the GATT service and
 * characteristic UUIDs. BluetoothDataUtil cuts an incoming code to STATE_CODE_LENGTH characters,
 * so "102xyz" becomes "102". checkRightStateCode then accepts only 100, 103, 104, 200 and 300 as
 * progress codes. checkDeviceLog tests for the DEVLOG prefix, and parseDeviceLog strips it, so
 * "DEVLOGabc" yields "abc". A private map, filled once in a static block, pairs UUID strings with
 * readable names.
 */
package com.huawei.hilink.networkconfig.service;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.UUID;

/**
 * BluetoothConfig
 *
 */
public final class BluetoothConfig {
    /**
     * BleState
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BleState {
    }

    /**
     * APP_LOG
     */
    public static final String APP_LOG = "APPLOG";
    /**
     * APP_INIT_BLE_GATT_FAILED
     */
    public static final String APP_INIT_BLE_GATT_FAILED = "app_init_ble_gatt_failed";
    /**
     * APP_WRITE_BT_DATA_SUCCESS
     */
    public static final String APP_WRITE_BT_DATA_SUCCESS = "write_bt_data_success";
    /**
     * APP_STATE_GET_CLOUD_AUTH_CODE_FAILED
     */
    public static final String APP_STATE_GET_CLOUD_AUTH_CODE_FAILED = "get_vc_or_ac_failed";
    /**
     * APP_STATE_SESSION_SUCCESS
     */
    public static final String APP_STATE_SESSION_SUCCESS = "get_session_success";
    /**
     * APP_STATE_SESSION_FAILED
     */
    public static final String APP_STATE_SESSION_FAILED = "get_session_failed";
    /**
     * APP_STATE_AURHE_CODE_SUCCESS
     */
    public static final String APP_STATE_AURHE_CODE_SUCCESS = "get_authe_code_success";
    /**
     * APP_STATE_AURHE_CODE_FAILED
     */
    public static final String APP_STATE_AURHE_CODE_FAILED = "get_authe_code_failed";
    /**
     * APP_STATE_DATA_SUCCESS
     */
    public static final String APP_STATE_DATA_SUCCESS = "config_data_success";
    /**
     * Success and failure tags for the vc/devId and home id steps, paired in the same way as the
     * session and authe code tags above.
     */
    public static final String APP_STATE_VC_DEVID_SUCCESS = "get_vc_devId_success";
    public static final String APP_STATE_VC_DEVID_FAILED = "get_vc_devId_failed";
    public static final String APP_STATE_HOME_ID_SUCCESS = "get_home_id_success";
    public static final String APP_STATE_HOME_ID_FAILED = "get_home_id_failed";
    /**
     * APP_SEND_DATA_FAILED
     */
    public static final String APP_SEND_DATA_FAILED = "app_send_data_failed";
    /**
     * APP_DEVICE_FOUND_WLAN_FAILED
     */
    public static final String APP_DEVICE_FOUND_WLAN_FAILED = "device_not_found_aim_ssid";
    /**
     * APP_DEV_REJECTED_BY_WLAN_SSID
     */
    public static final String APP_DEV_REJECTED_BY_WLAN_SSID = "device_rejected_by_aim_ssid";
    /**
     * APP_DEV_WIFI_CONFIG_THEN_RECEIVE_BLE_DATA
     */
    public static final String APP_DEV_WIFI_CONFIG_THEN_RECEIVE_BLE_DATA =
            "device_in_wifi_then_receive_ble_data";


    /**
     * APP_WAIT_DEV_WIFI_ONLINE_TIMEOUT
     */
    public static final String APP_WAIT_DEV_WIFI_ONLINE_TIMEOUT = "401";

    /**
     * The constant DEV_LOG
     */
    public static final String DEV_LOG = "DEVLOG";
    /**
     * The constant DEV_ERROR_CODE_START
     */
    public static final String DEV_ERROR_CODE_START = "7";

    /**
     * DEV_USER_CANCEL
     */
    public static final String DEV_USER_CANCEL = "900";
    /**
     * DEV_WIFI_CONNECTED
     */
    public static final String DEV_WIFI_CONNECTED = "100";
    /**
     * DEV_WIFI_WRONG_KEY
     */
    public static final String DEV_WIFI_WRONG_KEY = "101";
    /**
     * DEV_WIFI_CONNECT_FAIL
     */
    public static final String DEV_WIFI_CONNECT_FAIL = "102";
    /**
     * DEV_GET_WIFI_INFO
     */
    public static final String DEV_GET_WIFI_INFO = "103";
    /**
     * DEV_CONNECTING_WIFI
     */
    public static final String DEV_CONNECTING_WIFI = "104";
    /**
     * DEV_CONFIRM_CAMPUS_START_PROXY
     */
    public static final String DEV_CONFIRM_CAMPUS_START_PROXY = "105";
    /**
     * DEV_CERTIFICATION_CAMPUS_NETWORK_SUCCESS
     */
    public static final String DEV_CERTIFICATION_CAMPUS_NETWORK_SUCCESS = "106";
    /**
     * DEV_CERTIFICATION_CAMPUS_NETWORK_TIMEOUT
     */
    public static final String DEV_CERTIFICATION_CAMPUS_NETWORK_TIMEOUT = "107";
    /**
     * DEV_NOT_FOUND_AIM_SSID
     */
    public static final String DEV_NOT_FOUND_AIM_SSID = "108";
    /**
     * DEV_REJECTED_BY_AIM_SSID
     */
    public static final String DEV_REJECTED_BY_AIM_SSID = "109";
    /**
     * DEV_WIFI_CONFIG_THEN_RECEIVE_BLE_DATA:the device has been in abnormal state, waiting for connecting
     * WiFi, then receive the data transfer correctly.
     */
    public static final String DEV_WIFI_CONFIG_THEN_RECEIVE_BLE_DATA = "110";
    /**
     * DEV_REGISTER_IOT_OK
     */
    public static final String DEV_REGISTER_IOT_OK = "200";
    /**
     * DEV_REGISTER_IOT_TIMEOUT
     */
    public static final String DEV_REGISTER_IOT_TIMEOUT = "201";
    /**
     * DEV_REGISTER_IOT_FAIL
     */
    public static final String DEV_REGISTER_IOT_FAIL = "202";
    /**
     * DEV_CONNECT_HIVOICE_OK
     */
    public static final String DEV_CONNECT_HIVOICE_OK = "300";
    /**
     * DEV_RECV_NO_SESSION
     */
    public static final String DEV_RECV_NO_SESSION = "301";
    /**
     * DEV_CONNECT_HIVOICE_FAIL
     */
    public static final String DEV_CONNECT_HIVOICE_FAIL = "302";
    /**
     * STATE_CODE_LENGTH
     * 3
     */
    public static final int STATE_CODE_LENGTH = 3;

    /**
     * APP_SERVICE
     */
    public static final UUID APP_SERVICE = UUID.fromString("00008e20-0000-1000-8000-00805f9b34fb");
    /**
     * APP_CHARACTERISTICS_WIFI_INFO_VALUE
     */
    public static final String APP_CHARACTERISTICS_WIFI_INFO_VALUE = "00008e30-0000-1000-8000-00805f9b34fb";
    /**
     * APP_CHARACTERISTICS_WIFI_STATUS_VALUE
     */
    public static final String APP_CHARACTERISTICS_WIFI_STATUS_VALUE = "00008e32-0000-1000-8000-00805f9b34fb";

    /**
     * Keys are lowercase UUID text. UUID.toString prints lowercase hex, so the service entry has
     * the same form as the two characteristic strings, and a lookup with uppercase text would
     * miss.
     */
    private static HashMap<String, String> attributes = new HashMap<>(3);

    static {
        // Services.
        attributes.put(APP_SERVICE.toString(), "App Information Service");
        // Characteristics.
        attributes.put(APP_CHARACTERISTICS_WIFI_INFO_VALUE, "wifi user Characteristic");
        // The static block runs once when the class loads, so the three entries exist before any
        // code in the class can read the map.
        attributes.put(APP_CHARACTERISTICS_WIFI_STATUS_VALUE, "status Characteristic");
    }

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private BluetoothConfig() {
    }
}
