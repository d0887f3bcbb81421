/*
 * Defines the integer-coded states used for networking and commands: command send results, LAN
 * connection status, scan type and networking mode. Each is an enum that carries a fixed int, and
 * the class also holds broadcast action strings for network changes, scan type changes and token
 * expiry. The int code, not the enum ordinal, is the value that gets exchanged. ConnectionStatus
 * is the only enum with a lookup from int back to a constant.
 */
package com.huawei.smarthome.common.lib.constants;

/**
 * 常量相关的定义
 *
 */

public class Constants {
    /**
     * 发送命令状态枚举类
     */
    public static enum SendCommand {
        /**
         * 发送成功
         */
        COMMAND_SUCCESS(0),

        /**
         * 发送失败
         */
        COMMAND_FAILED(-1),

        /**
         * 发送超时
         */
        COMMAND_TIMEOUT(-2),

        /**
         * 无网络
         */
        COMMAND_NO_NETWORK(-3),
        /**
         * The lone semicolon ends the constant list so that the field, constructor and getter can
         * follow. Success is 0 and each failure kind has its own negative code.
         */
        ;

        private int sendCommandValue;

        private SendCommand(int sendCommandValue) {
            this.sendCommandValue = sendCommandValue;
        }

        public final int getSendCommandValue() {
            return sendCommandValue;
        }
    }

    /**
     * 后台网络变化的广播
     */
    public static final String ACTION_BACKGROUND_NETWORK_CHANGE =
            "com.huawei.smarthome.ACTION_BACKGROUND_NETWORK_CHANGE";

    /**
     * 切换扫描类型的广播
     */
    public static final String ACTION_SCAN_TYPE_CHANGED = "com.huawei.smarthome.SMART_SCANTYPE_CHANGED";

    /**
     * token 过期时广播该action
     */
    public static final String IOT_TOKEN_EXPIRE = "com.huawei.smarthome.IOT_TOKEN_EXPIRE";

    /**
     * 局域网连接结果状态的枚举类
     */
    public static enum ConnectionStatus {
        /**
         * 无网络
         */
        NO_CONNECTION(-1),

        /**
         * 手机网络
         */
        CONNECTION_MOBILE(0),

        /**
         * wifi
         */
        CONNECTION_WIFI(1),

        /**
         * 连接上了hilink,但是没有配置
         */
        CONNECTION_HILINK_NOT_CONFIGURE(2),

        /**
         * 连接上了hilink,且注册了
         */
        CONNECTION_HILINK(3),

        /**
         * 连接上了hilink,但没有注册
         */
        CONNECTION_HILINK_NOT_REGISTER(4),

        /**
         * 连接上了非安装的那个hilink网关
         */
        CONNECTION_OTHER_HILINK(5),

        /**
         * 连接上了hilink,但出错了
         */
        CONNECTION_ERROR_HILINK(6),
        ;

        private int connectionStatusValue;

        private ConnectionStatus(int connectionStatusValue) {
            this.connectionStatusValue = connectionStatusValue;
        }

        public final int getConnectionStatusValue() {
            return connectionStatusValue;
        }

        /**
         * Scans the constants in declaration order and returns the first whose code matches. Any
         * code with no constant, such as 7 or -2, falls back to CONNECTION_ERROR_HILINK instead of
         * null, so the result is never null.
         */
        public static ConnectionStatus getTypeByValue(int connectionStatusValue) {
            for (ConnectionStatus connectionStatus : ConnectionStatus.values()) {
                if (connectionStatus.getConnectionStatusValue() == connectionStatusValue) {
                    return connectionStatus;
                }
            }
            return ConnectionStatus.CONNECTION_ERROR_HILINK;
        }

    }

    /**
     * 扫描方式
     */
    public static enum ScanType {
        /**
         * iot tocken已失效或，未登录mqtt服务器
         */
        SCAN_IOT_OR_MQTT_NOT_LOGIN(-6),

        /**
         * 移动网络
         */
        SCAN_MOBILE(-4),

        /**
         * 无网络连接
         */
        SCAN_NO_CONNECTION(-3),

        /**
         * 其它hilink网关
         */
        SCAN_OTHER_HILINK(-2),

        /**
         * 不扫描
         */
        NO_SCAN(-1),

        /**
         * 通过云AP网络扫描
         */
        SCAN_AP_COAP(0),

        /**
         * 通过连接的Hilink网关接口扫描
         */
        SCAN_HILINK(3),

        /**
         * 未登录Hilink网关形式扫描
         */
        SCAN_HILINK_NOT_LOGIN(4),
        /**
         * The codes are not contiguous: -5, 1 and 2 have no constant. Unlike ConnectionStatus,
         * this enum has no lookup from int.
         */
        ;

        private int scanTypeValue;

        private ScanType(int scanTypeValue) {
            this.scanTypeValue = scanTypeValue;
        }

        public final int getScanTypeValue() {
            return scanTypeValue;
        }
    }

    /**
     * 组网方式
     */
    public static enum NetworkingMode {

        /**
         * 未组网
         */
        NO_NETWORK(-1),

        /**
         * 云的组网方式
         */
        NETWORK_CLOUD(0),

        /**
         * 云&hilink的组网方式
         */
        NETWORK_CLOUD_HILINK(1),

        /**
         * Hilink网关组网
         */
        NETWORK_HILINK(2),
        /**
         * Ordinals here run from 0 to 3 while the codes run from -1 to 2, so a stored ordinal()
         * would not map back to the same constant through these codes.
         */
        ;

        private int networkingModeValue;

        private NetworkingMode(int networkingModeValue) {
            this.networkingModeValue = networkingModeValue;
        }

        public final int getNetworkingModeValue() {
            return networkingModeValue;
        }
    }

    /**
     * Private constructor; the class only holds nested enums and constants.
     */
    private Constants() {
    }
}
