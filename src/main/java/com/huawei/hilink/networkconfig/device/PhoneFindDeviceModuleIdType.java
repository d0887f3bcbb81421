/*
 * Holds the module-id strings the phone uses when finding Thrush, Thrush battery, Phoenix and
 * Phoenix mini devices; the private constructor keeps the class constants-only.
 */
package com.huawei.hilink.networkconfig.device;

/**
 * 手机查找设备的模组id
 */
public class PhoneFindDeviceModuleIdType {
    /**
     * Thrush模组id
     */
    public static final String THRUSH = "000121";

    /**
     * Thrush电池版模组id
     */
    public static final String THRUSH_BATTERY = "000120";

    /**
     * Phoenix模组id
     */
    public static final String PHOENIX = "00002E";

    /**
     * Phoenix mini模组id
     */
    public static final String PHOENIX_MINI = "00011F";

    private PhoneFindDeviceModuleIdType() {

    }
}
