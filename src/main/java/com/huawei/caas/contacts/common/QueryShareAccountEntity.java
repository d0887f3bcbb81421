/*
 * Holds the account, device identifier and device type for a query about shared accounts, with
 * plain accessors and no validation.
 */
package com.huawei.caas.contacts.common;

import app.core.RemoteIdFormatter;

/**
 * inquiry share account
 */

public class QueryShareAccountEntity {
    /**
     * Account identifier
     */
    private String accountId;

    /**
     * Device identifier
     */
    private String deviceId;

    /**
     * Device type
     */
    private int deviceType;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * deviceType is a primitive int, so it reads as zero until set and can never be null.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    @Override
    public String toString() {
        // Identifiers go through RemoteIdFormatter.formatValue, while the numeric device type is
        // appended directly.
        return "QueryShareAccountEntity{"
                + "accountId = " + RemoteIdFormatter.formatValue(accountId)
                + ", deviceId = " + RemoteIdFormatter.formatValue(deviceId)
                + ", deviceType = " + deviceType
                + '}';
    }
}
