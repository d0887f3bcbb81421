/*
 * Two version codes, where getDeviceVersionType maps 1 to NEW_VERSION.
 */
package com.huawei.hilink.networkconfig.device;

/**
 * 设备版本类型
 *
 */
public enum DeviceVersionType {
    /**
     * 新老版本
     */
    NEW_VERSION(1), OLD_VERSION(0);

    private int mValue;

    DeviceVersionType(int value) {
        mValue = value;
    }

    /**
     * Every value other than 1, including 0 and negatives, becomes OLD_VERSION.
     */
    public static DeviceVersionType getDeviceVersionType(int value) {
        switch (value) {
            case 1:
                return NEW_VERSION;
            default:
                return OLD_VERSION;
        }
    }

    /**
     * get value
     *
     * @return value in DeviceVersionType
     */
    public final int getValue() {
        return mValue;
    }
}
