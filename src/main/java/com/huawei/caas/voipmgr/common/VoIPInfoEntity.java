/*
 * Wraps a single device identifier, stored as given and printed through RemoteIdFormatter by
 * toString.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

/**
 * voip info entity
 */
public class VoIPInfoEntity {
    private String deviceComId;

    public String getDeviceComId() {
        return deviceComId;
    }

    /**
     * No formatting or check happens on write, and null is accepted.
     */
    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    @Override
    public String toString() {
        return  "VoIPInfoEntity{"
            + "deviceComId = " + RemoteIdFormatter.format(deviceComId)
            + '}';
    }
}
