package com.huawei.caas.contacts.common;

import app.core.RegexUtils;

/**
 * Account, device and device type shared by the private contact requests (add, modify, delete). The
 * fields are the JSON keys of the request body.
 */
public class BasePrivateContactsRequest {
    protected String accountId;

    protected String deviceId;

    protected Integer deviceType;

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
}
