/*
 * Holds one MAC string, set and read with no validation.
 */
package com.huawei.hilink.networkconfig.common;

public class BleScanFilterParams {
    private String mac;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
