/*
 * Holds string constants naming device types; only APP is defined.
 */
package com.huawei.hilink.upgrade.entiy;

/**
 * 设备类型
 *
 */
public class DeviceType {
    /**
     * app
     */
    public static final String APP = "APP";

    private DeviceType() {
    }
}
