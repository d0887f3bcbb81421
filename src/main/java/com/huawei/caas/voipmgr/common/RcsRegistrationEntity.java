/*
 * Holds the device id returned for a registration, set and read through a plain accessor pair.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

public class RcsRegistrationEntity {
    /**
     * Device ID
     */
    private String deviceComId;

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    /**
     * The device id is passed through RemoteIdFormatter.format before it is printed.
     */
    @Override
    public String toString() {
        return "RcsRegistrationEntity{" + "deviceComId = " + RemoteIdFormatter.format(deviceComId) + '}';
    }
}
