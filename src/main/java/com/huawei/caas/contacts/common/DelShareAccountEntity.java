/*
 * Identifies a share-account binding to remove: the requesting account and device, and the account
 * to unbind. All three are plain strings with no validation here, and toString passes each one
 * through RemoteIdFormatter.formatValue.
 */
package com.huawei.caas.contacts.common;

import app.core.RemoteIdFormatter;

public class DelShareAccountEntity {
    private String accountId;
    private String deviceId;
    private String unbindAccountId;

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

    public void setUnbindAccountId(String unbindAccountId) {
        // Stored as given; nothing here checks that it differs from accountId.
        this.unbindAccountId = unbindAccountId;
    }

    public String getUnbindAccountId() {
        return unbindAccountId;
    }

    @Override
    public String toString() {
        return "DelShareAccountEntity{" + "accountId = "
                + RemoteIdFormatter.formatValue(accountId) + ", deviceId = "
                + RemoteIdFormatter.formatValue(deviceId) + ", unbindAccountId = "
                + RemoteIdFormatter.formatValue(unbindAccountId) + '}';
    }
}
