/*
 * String product IDs grouped by series; DeviceProdIdUtil and DeviceResourceFactory match these
 * against advertised or catalogue IDs.
 */
package com.huawei.hilink.networkconfig.device;

/**
 * 设备系列
 *
 */
public final class DeviceProdIdType {
    /**
     * Myna产品系列
     */
    public static final String MYNA = "001T";

    /**
     * The carrier variants of MYNA have no branch in DeviceResourceFactory and get the default
     * Myna resource.
     */
    public static final String MYNA_TELECOM = "0071";

    public static final String MYNA_UNICOM = "004F";

    public static final String MYNA_YIDONG = "003T";

    /**
     * Sunbird产品系列
     */
    public static final String SUNBIRD = "003R";

    /**
     * Shares the Sunbird resource in DeviceResourceFactory, but isSunbirdProdId returns false for
     * it.
     */
    public static final String SUNBIRD_YIDONG = "0043";

    /**
     * Mini产品系列
     */
    public static final String MINI = "005E";

    /**
     * Falls to the default Myna resource in DeviceResourceFactory.
     */
    public static final String MINI_YIDONG = "004L";

    /**
     * Phoenix产品系列
     */
    public static final String PHOENIX = "0070";

    /**
     * Thrush产品系列
     */
    public static final String THRUSH = "X006";

    /**
     * Shares the Thrush resource, but isThrushNoBatteryDevice returns false for it.
     */
    public static final String THRUSH_BATTERY = "X005";

    /**
     * Mini Phoenix产品系列
     */
    public static final String MINI_PHOENIX = "X007";

    /**
     * Constants holder only; never instantiated.
     */
    private DeviceProdIdType() {
    }
}
