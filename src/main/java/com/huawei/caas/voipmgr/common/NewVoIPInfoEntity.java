/*
 * Holds the device com id given to a new VoIP device. toString prints it through
 * RemoteIdFormatter.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

/**
 * 新VoIP的信息entity
 *
 */
public class NewVoIPInfoEntity {
    private String deviceComId;

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("NewVoIPInfoEntity{")
                .append("deviceComId = ").append(RemoteIdFormatter.format(deviceComId))
                .append('}')
                .toString();
    }
}
