/*
 * Decides which kind of device scan the app should run, based on the active Android network and
 * the login state. getConnectedType reads the active network from ConnectivityManager and returns
 * its type, or a no-connection value. A caller passes that value, with the IoT and MQTT login
 * flags, to getScanType, which reports a scan type through the callback. For HiLink connections it
 * delegates to checkScanByHilink, which checks the stored networking mode and HiLink login state.
 * Every reply carries a success code and "OK", but some paths never call the callback.
 */
package com.huawei.smarthome.homeservice.manager.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.log.LogUtil;
import com.huawei.smarthome.common.lib.constants.Constants;
import com.huawei.smarthome.common.lib.constants.Constants.ConnectionStatus;
import com.huawei.smarthome.common.lib.constants.Constants.ScanType;
import com.huawei.smarthome.common.lib.constants.Constants.SendCommand;
import com.huawei.smarthome.common.lib.db.DbApi;
import com.huawei.smarthome.communicate.callback.CommandBaseCallback;

/**
 * Tool class for obtaining the networking mode
 */
public class NetWorkUtil {
    private static final String TAG = NetWorkUtil.class.getSimpleName();
    /**
     * Message sent with every result; the HiLink wrapper in getScanType forwards a result only
     * when its message is non-null.
     */
    private static final String STRING_OK = "OK";

    private NetWorkUtil() {
    }

    /**
     * 获取网络连接开关状态
     *
     * @return Constants.ConnectionStatus 网络连接开关状态
     */
    public static int getConnectedType() {
        ConnectivityManager connectMgr = (ConnectivityManager) BaseApplication.getInstance().
            getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        // An active network that exists but is not available is treated the same as having no
        // network.
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            LogUtil.d(TAG, "getConnectedType connection = ", mNetworkInfo.getType());
            // Returns the platform network type constant as is; getScanType maps it through
            // ConnectionStatus.getTypeByValue.
            return mNetworkInfo.getType();
        }
        return ConnectionStatus.NO_CONNECTION.getConnectionStatusValue();
    }

    /**
     * 获取HiLink网络模式下的网络状态和扫描类型
     *
     * @param callback 扫描类型的回调函数
     */
    private static void checkScanByHilink(final CommandBaseCallback callback) {
        if (callback == null) {
            return;
        }
        // Only the two HiLink networking modes produce a reply; for any other stored mode the
        // callback is never called.
        if (DbApi.getNetworkType() == Constants.NetworkingMode.NETWORK_CLOUD_HILINK.getNetworkingModeValue()
            || DbApi.getNetworkType() == Constants.NetworkingMode.NETWORK_HILINK.getNetworkingModeValue()) {
            // The HiLink login state chooses between SCAN_HILINK and SCAN_HILINK_NOT_LOGIN.
            if (DbApi.getHilinkLoginState()) {
                LogUtil.d(TAG, "netchange get isHilinkLogin from restful!");
                callback.onResult(SendCommand.COMMAND_SUCCESS.getSendCommandValue(), STRING_OK,
                    ScanType.SCAN_HILINK.getScanTypeValue());
            } else {
                callback.onResult(SendCommand.COMMAND_SUCCESS.getSendCommandValue(), STRING_OK,
                    ScanType.SCAN_HILINK_NOT_LOGIN.getScanTypeValue());
            }
        }
    }

    /**
     * Wi-Fi connections always map to the AP/CoAP scan type.
     */
    private static int getWifiScanType() {
        return ScanType.SCAN_AP_COAP.getScanTypeValue();
    }

    /**
     * 获取扫描类型
     *
     * @param connection 联网类型
     * @param isIotLogin iot是否已登录
     * @param isMqttLogin mqtt是否已登录
     * @param callback   扫描类型
     */
    public static void getScanType(final int connection, boolean isIotLogin, boolean isMqttLogin,
        final CommandBaseCallback callback) {
        if (callback == null) {
            return;
        }
        LogUtil.d(TAG, "getScanType connection：", connection, " , isIotLogin：", isIotLogin, ", isMqttLogin： ",
            isMqttLogin);
        // The login check comes before the network type, so a Wi-Fi connection with isMqttLogin
        // false still yields SCAN_IOT_OR_MQTT_NOT_LOGIN.
        if (!isIotLogin || !isMqttLogin) {
            callback.onResult(SendCommand.COMMAND_SUCCESS.getSendCommandValue(), STRING_OK,
                ScanType.SCAN_IOT_OR_MQTT_NOT_LOGIN.getScanTypeValue());
            return;
        }
        switch (ConnectionStatus.getTypeByValue(connection)) {
            case CONNECTION_MOBILE:
                callback.onResult(SendCommand.COMMAND_SUCCESS.getSendCommandValue(), STRING_OK,
                    ScanType.SCAN_MOBILE.getScanTypeValue());
                break;
            case CONNECTION_HILINK:
                // The wrapper re-sends the inner scan type with a success code and drops the inner
                // result code; it skips results with a null message or object, which
                // checkScanByHilink does not send.
                checkScanByHilink(new CommandBaseCallback() {
                    @Override
                    public void onResult(int resultCode, String message, Object object) {
                        if (message != null && object != null) {
                            callback.onResult(SendCommand.COMMAND_SUCCESS.getSendCommandValue(), STRING_OK, object);
                        }
                    }
                });
                break;
            case CONNECTION_OTHER_HILINK:
                callback.onResult(SendCommand.COMMAND_SUCCESS.getSendCommandValue(), STRING_OK,
                    ScanType.SCAN_OTHER_HILINK.getScanTypeValue());
                break;
            // An unregistered HiLink connection gets no reply at all, so the caller's callback is
            // never invoked.
            case CONNECTION_HILINK_NOT_REGISTER:
                break;
            // No network and an unconfigured HiLink both report SCAN_NO_CONNECTION.
            case NO_CONNECTION:
            case CONNECTION_HILINK_NOT_CONFIGURE:
                callback.onResult(SendCommand.COMMAND_SUCCESS.getSendCommandValue(), STRING_OK,
                    ScanType.SCAN_NO_CONNECTION.getScanTypeValue());
                break;
            case CONNECTION_WIFI:
                callback.onResult(SendCommand.COMMAND_SUCCESS.getSendCommandValue(), STRING_OK, getWifiScanType());
                break;
            // Any status not listed above falls back to NO_SCAN.
            default:
                callback.onResult(SendCommand.COMMAND_SUCCESS.getSendCommandValue(), STRING_OK,
                    ScanType.NO_SCAN.getScanTypeValue());
                break;
        }
    }
}
