/*
 * Collects string constants shared across the common library: a storage mode name, the permission
 * string for internal broadcasts, and keys under which gateway, account, device and
 * network-switching values are stored.
 */
package com.huawei.smarthome.common.lib.constants;

/**
 * common-lib公共常量定义
 *
 */
public class CommonLibConstants {
    /**
     * 本地存储方式
     */
    public static final String SHARED_PREFERENCES = "sharedPreferences";
    /**
     * common-lib发送内部广播的permission
     */
    public static final String INSIDE_APP_BROADCAST_PERMISSION = "com.huawei.hilink.INSIDE_APP_BROADCAST";
    /**
     * 是否正在网络切换中
     */
    public static final String IS_NETWORK_CHANGE_ING = "IS_NETWORK_CHANGE_ING";
    /**
     * 网关ID存储字段
     */
    public static final String CURRENT_GATEWAY_ID = "current_gateway_id";
    /**
     * 华为账号存储字段
     */
    public static final String CURRENT_GATEWAY_HW_ACCOUNT = "current_gateway_hw_account";
    /**
     * hilink设备id存储字段
     */
    public static final String CURRENT_HILINK_DEVICE_ID = "current_hilink_device_id";
    /**
     * 设备ctrl信息
     */
    public static final String KEY_DEVICE_ID_FLAG = "device_offline_ctrl_id";

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private CommonLibConstants() {
    }
}
