package com.huawei.caas.contacts.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * Request to clear every contact of an account's device.
 */
public class ClearContactEntity {
    private String accountId;

    private String deviceId;

    private Integer deviceType;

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

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isValid() {
        return RegexUtils.validateAccountId(accountId, true) && RegexUtils.validateDeviceIdPresent(deviceId)
            && RegexUtils.validatePort(deviceType, true);
    }

    @Override
    public String toString() {
        return "ClearContactEntity{"
            + "accountId = " + RemoteIdFormatter.formatValue(accountId)
            + ", deviceId = " + RemoteIdFormatter.formatValue(deviceId)
            + ", deviceType = " + deviceType + '}';
    }
}
