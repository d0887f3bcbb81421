package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

/**
 * An account a device is shared with.
 */
public class ShareAccountIdEntity {
    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String toString() {
        return "ShareAccountIdEntity{" + "accountId = " + RemoteIdFormatter.formatValue(accountId) + '}';
    }
}
