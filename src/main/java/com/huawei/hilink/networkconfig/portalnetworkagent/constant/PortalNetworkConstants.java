/*
 * Shared codes, keys and limits for the Bluetooth portal flow. MAX_TRANSFER_SIZE is the payload
 * chars per packet in BlueToothRequestService, whose buffer starts at that plus
 * MAX_TRANSFER_OTHER_SIZE, 480 bytes; RETURN_ACK is the text BluetoothBleWriteDataService queues
 * as an acknowledgement; PORTAL_TIME_OUT_TIME is 190 seconds.
 */
package com.huawei.hilink.networkconfig.portalnetworkagent.constant;

/**
 * portal相关常量
 *
 */
public class PortalNetworkConstants {
    /**
     * 开始Portal
     */
    public static final int START_PORTAL_SUCCESS = 10004;

    /**
     * 开启proxy失败
     */
    public static final int START_PROXY_FAILED = 10007;

    /**
     * 获取portal状态
     */
    public static final int GET_PORTAL_STATUS = 10003;

    /**
     * portal超时
     */
    public static final int APP_PORTAL_TIME_OUT = 10005;

    /**
     * portal错误信息
     */
    public static final String PORTAL_ERROR_MSG = "portalErrorMsg";

    /**
     * 退出portal
     */
    public static final String PORTAL_DROP_OUT = "dropOutPortal";

    /**
     * 每个分包在数据之外预留的长度
     */
    public static final int MAX_TRANSFER_OTHER_SIZE = 30;

    /**
     * 每个分包的最大数据长度
     */
    public static final int MAX_TRANSFER_SIZE = 450;

    /**
     * 标记收到ack报文
     */
    public static final String RETURN_ACK = "#ACK";

    /**
     * 901错误码
     */
    public static final String RETURN_CANCEL_PORTAL = "#901";

    /**
     * PORTAL超时时间，单位毫秒
     */
    public static final long PORTAL_TIME_OUT_TIME = 190000;

    /**
     * Holds constants only and cannot be instantiated.
     */
    private PortalNetworkConstants() {

    }
}
