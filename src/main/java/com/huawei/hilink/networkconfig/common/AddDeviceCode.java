/*
 * Holds integer status codes for multicast access, multicast receive timeout and AP CoAP scan
 * success.
 */
package com.huawei.hilink.networkconfig.common;

/**
 * AddDeviceCode
 */
public class AddDeviceCode {
    /**
     * CONFIG_NETWORK_MULTCAST_ACCESSING
     */
    public static final int CONFIG_NETWORK_MULTCAST_ACCESSING = 103;

    /**
     * CONFIG_NETWORK_MULTCAST_REV_TIMEOUT
     */
    public static final int CONFIG_NETWORK_MULTCAST_REV_TIMEOUT = 121;

    /**
     * CONFIG_NETWORK_AP_COAP_SCAN_OK
     */
    public static final int CONFIG_NETWORK_AP_COAP_SCAN_OK = 207;

    /**
     * Private so the class serves only as a constants holder.
     */
    private AddDeviceCode() {
        // constructor
    }
}
