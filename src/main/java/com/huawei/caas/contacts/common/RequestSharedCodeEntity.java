package com.huawei.caas.contacts.common;

import app.core.RemoteIdFormatter;

/**
 * Request for the SMS code that confirms sharing an account with a phone number.
 */
public class RequestSharedCodeEntity {
    private String accountId;

    private String deviceId;

    private String phoneNumber;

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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "RequestSharedCodeEntity{"
            + "accountId = " + RemoteIdFormatter.formatValue(accountId)
            + ", deviceId = " + RemoteIdFormatter.formatValue(deviceId)
            + ", phoneNumber = " + RemoteIdFormatter.formatValue(phoneNumber) + '}';
    }
}
