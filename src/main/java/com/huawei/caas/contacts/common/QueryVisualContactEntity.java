/*
 * Carries the account, device identifier and query type for a visual contact query; it has no
 * validation, and the query type reads as zero until set.
 */
package com.huawei.caas.contacts.common;

import app.core.RemoteIdFormatter;

/**
 * Query Visual Contact Entity
 */

public class QueryVisualContactEntity {
    /**
     * Account identifier
     */
    private String accountId;

    /**
     * Device identifier
     */
    private String deviceId;

    /**
     * query type
     */
    private int queryType;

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
     * Any int is accepted; nothing here limits the query type.
     */
    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public int getQueryType() {
        return this.queryType;
    }

    @Override
    public String toString() {
        // Identifiers pass through RemoteIdFormatter.formatValue, and queryType is appended as a
        // number.
        return "QueryContactEntity{"
                + "accountId = " + RemoteIdFormatter.formatValue(accountId)
                + "deviceId = " + RemoteIdFormatter.formatValue(deviceId)
                + ", queryType = " + queryType
                + '}';
    }
}
