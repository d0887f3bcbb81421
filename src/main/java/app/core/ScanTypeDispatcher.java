/*
 * Turns login flags and a connection status code into a scan-type value and reports it through a
 * CommandResultCallback. Every reported result carries the COMMAND_SUCCESS code and the message
 * "OK", with the scan type as the result object. The CONNECTION_HILINK_NOT_REGISTER status, and
 * CONNECTION_HILINK under a network type other than the two HiLink modes, end without any
 * callback.
 */
package app.core;

import com.huawei.smarthome.common.lib.constants.Constants;
import com.huawei.smarthome.common.lib.db.DbApi;

public class ScanTypeDispatcher {
    private static final String TAG = ScanTypeDispatcher.class.getSimpleName();

    /**
     * Private so the class is used only through its static method.
     */
    private ScanTypeDispatcher() {

    }

    /**
     * callback must be non-null and is called synchronously, at most once, on the caller's thread.
     */
    public static void notifyScanType(int connection, boolean isIotLogin, boolean isMqttLogin,
        final CommandResultCallback callback) {
        AppLogger.debugLog(TAG, "getScanType connection：", connection, " , isIotLogin：", isIotLogin,
            ", isMqttLogin： ", isMqttLogin);

        // 如果isIotLogin或者isMqttLogin false，直接返回SCAN_IOT_OR_MQTT_NOT_LOGIN
        if (!(isIotLogin && isMqttLogin)) {
            callback.log(Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue(),
                "OK", Constants.ScanType.SCAN_IOT_OR_MQTT_NOT_LOGIN.getScanTypeValue());
            return;
        }

        // The integer status is decoded into the ConnectionStatus enum that the switch below
        // branches on.
        Constants.ConnectionStatus hilinkConnection = Constants.ConnectionStatus.getTypeByValue(connection);

        switch (hilinkConnection) {
            case CONNECTION_WIFI:
                callback.log(Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue(),
                    "OK",
                    // 返回SCAN_AP_COAP Wifi热点模式
                    Constants.ScanType.SCAN_AP_COAP.getScanTypeValue());
                break;
            case CONNECTION_MOBILE:
                callback.log(Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue(),
                    "OK", Constants.ScanType.SCAN_MOBILE.getScanTypeValue());
                break;
            case NO_CONNECTION:
            // Having no connection and having HiLink not configured both report
            // SCAN_NO_CONNECTION.
            case CONNECTION_HILINK_NOT_CONFIGURE:
                callback.log(Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue(),
                    "OK", Constants.ScanType.SCAN_NO_CONNECTION.getScanTypeValue());
                break;
            case CONNECTION_OTHER_HILINK:
                // 注册到非当前服务器
                // 返回SCAN_OTHER_HILINK
                callback.log(Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue(),
                    "OK", Constants.ScanType.SCAN_OTHER_HILINK.getScanTypeValue());
                break;
            // Breaks without calling the callback, so for this status the caller gets no result at
            // all.
            case CONNECTION_HILINK_NOT_REGISTER:
                break;
            // hilinkCallback drops calls with a null message or result; otherwise it passes the
            // result on with the success code. Here it is always given non-null values.
            case CONNECTION_HILINK:
                // 注册到当前服务器
                CommandResultCallback hilinkCallback = new CommandResultCallback() {
                    @Override
                    public void log(int code, String message, Object result) {
                        if (message == null || result == null) {
                            return;
                        }
                        // 返回SCAN_HILINK的注册态
                        callback.log(Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue(),
                            "OK", result);
                    }
                };
                // Only the cloud-HiLink and HiLink networking modes report anything; the stored
                // login state then picks SCAN_HILINK or SCAN_HILINK_NOT_LOGIN, and other modes end
                // with no callback.
                if (DbApi.getNetworkType() == Constants.NetworkingMode.NETWORK_CLOUD_HILINK.getNetworkingModeValue()
                    || DbApi.getNetworkType() == Constants.NetworkingMode.NETWORK_HILINK.getNetworkingModeValue()) {
                    // 返回SCAN_HILINK的已登录
                    if (DbApi.getHilinkLoginState()) {
                        AppLogger.debugLog(TAG, "netchange get isHilinkLogin from restful!");
                        // 初始响应数据
                        hilinkCallback.log(Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue(),
                            "OK", Constants.ScanType.SCAN_HILINK.getScanTypeValue());
                    } else {
                        hilinkCallback.log(Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue(),
                            "OK",
                            // 返回SCAN_HILINK_NOT_LOGIN
                            Constants.ScanType.SCAN_HILINK_NOT_LOGIN.getScanTypeValue());
                    }
                }
                break;
            // Any status not listed above reports NO_SCAN.
            default:
                callback.log(Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue(),
                    "OK", Constants.ScanType.NO_SCAN.getScanTypeValue());
                break;
        }
    }
}
