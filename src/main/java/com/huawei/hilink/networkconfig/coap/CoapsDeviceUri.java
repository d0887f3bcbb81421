/*
 * Collects the CoAP resource paths used for discovery, service info, session management and
 * identify-code writes, plus the key name for an error code.
 */
package com.huawei.hilink.networkconfig.coap;

/**
 * CoapsDeviceUri
 */
public class CoapsDeviceUri {
    /**
     * Private so this constants holder cannot be instantiated.
     */
    private CoapsDeviceUri() {
        // constructor
    }

    /**
     * API_DISCOVER_DEV
     */
    public static final String API_DISCOVER_DEV = "/.well-known/core?st=monitordev";

    /**
     * API_SERVICE_INFO
     */
    public static final String API_SERVICE_INFO = "/.well-known/core?st=cloudSetup";

    /**
     * API_SESSION_INTERFACE
     */
    public static final String API_SESSION_INTERFACE = "/.sys/sessMngr";

    /**
     * code
     */
    public static final String ERROR_CODE = "errcode";

    /**
     * API_IDENTIFY_INFO
     */
    public static final String API_IDENTIFY_INFO = "/cloudSetup";
}
