/*
 * Carries the account and device identifiers for querying a call package, with validation of both
 * and formatted logging.
 */
package com.huawei.caas.contacts.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * Query Call Entity
 */

public class QueryCallPackEntity {
    /**
     * Mandatory parameter
     * Account identifier
     */
    private String accountId;

    /**
     * Mandatory parameter
     * Device identifier
     */
    private String deviceId;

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
     * Both identifiers are required: validateAccountId is called with its flag true, and the
     * device identifier must pass validateDeviceIdPresent; the first failing check ends the
     * evaluation.
     */
    public boolean isValid() {
        return RegexUtils.validateAccountId(accountId, true) && RegexUtils.validateDeviceIdPresent(deviceId);
    }

    @Override
    public String toString() {
        return "QueryCallPackEntity{"
                + "accountId = " + RemoteIdFormatter.formatValue(accountId)
                + ", deviceId = " + RemoteIdFormatter.formatValue(deviceId)
                + '}';
    }
}
