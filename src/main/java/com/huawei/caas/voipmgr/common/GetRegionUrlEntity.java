/*
 * Carries the account id and device id for a region URL lookup; isValid requires both to pass
 * RegexUtils, and toString masks both for logging.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class GetRegionUrlEntity {
    private String accountId;
    private String deviceId;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The account is checked first; a rejected account id skips the device check.
     */
    public boolean isValid() {
        return RegexUtils.validateAccountId(accountId, true)
            && RegexUtils.validateDeviceIdPresent(deviceId);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("AccountIdEntity{")
            .append("accountId = ").append(RemoteIdFormatter.format(accountId))
            .append(", deviceId = ").append(RemoteIdFormatter.format(deviceId))
            .append('}').toString();
    }
}
