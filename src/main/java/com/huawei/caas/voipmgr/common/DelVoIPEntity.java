package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

/**
 * Request to delete the VoIP account of a device.
 */
public class DelVoIPEntity {
    private String accountId;

    private String deviceId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "DelVoIPEntity{"
            + "accountId = " + RemoteIdFormatter.formatValue(accountId)
            + ", deviceId = " + RemoteIdFormatter.formatValue(deviceId) + '}';
    }
}
