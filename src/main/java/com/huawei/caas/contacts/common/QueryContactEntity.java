/*
 * Describes a contact query by account, device type, device identifier, query type and version.
 * Only the account identifier is validated, with the flag false rather than the true used by the
 * modify entities; the other fields may be left unset, with queryType reading as zero and the
 * boxed deviceType and version as null.
 */
package com.huawei.caas.contacts.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * Query contact entity
 */

public class QueryContactEntity {
    /**
     * Account identifier
     */
    private String accountId;

    /**
     * Device type
     */
    private Integer deviceType;

    /**
     * Device identifier
     */
    private String deviceId;

    /**
     * query type
     */
    private int queryType;

    /**
     * version
     */
    private Long version;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public int getQueryType() {
        return this.queryType;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getVersion() {
        return this.version;
    }

    /**
     * Device fields, queryType and version play no part here, so a query that carries only an
     * account can still pass.
     */
    public boolean isValid() {
        return RegexUtils.validateAccountId(accountId, false);
    }

    @Override
    public String toString() {
        // deviceType, queryType and version are appended directly, so unset boxed values show as
        // "null".
        return "QueryContactEntity{"
                + "accountId = " + RemoteIdFormatter.formatValue(accountId)
                + "deviceId = " + RemoteIdFormatter.formatValue(deviceId)
                + ", deviceType = " + deviceType
                + ", queryType = " + queryType
                + ", version = " + version
                + '}';
    }
}
