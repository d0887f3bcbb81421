/*
 * Names contacts by numeric ID for one account, device type and device ID, and checks the
 * identifying fields. IDs are added one at a time to a list that starts empty. toString formats
 * the account and device IDs but prints the ID list directly.
 */
package com.huawei.caas.contacts.common;

import java.util.ArrayList;
import java.util.List;

import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class DelContactsEntity {
    private String accountId;
    private Integer deviceType;
    private String deviceId;
    private List<Long> contactIds = new ArrayList<>();

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void addContactId(Long contactId) {
        this.contactIds.add(contactId);
    }

    public List<Long> getContactIds() {
        return contactIds;
    }

    public boolean isValid() {
        // A null device type fails before any RegexUtils call sees it.
        if (deviceType == null) {
            return false;
        }

        // All three checks must pass, in order. The ID list is not checked, so an empty list, or
        // one holding null IDs, still validates.
        return RegexUtils.validateAccountId(accountId, true)
                && RegexUtils.validateDeviceIdPresent(deviceId)
                && RegexUtils.validatePort(deviceType, true);
    }

    @Override
    public String toString() {
        return "DelContactsEntity{" + "accountId = "
                + RemoteIdFormatter.formatValue(accountId) + "deviceType = " + deviceType + "deviceId = "
                + RemoteIdFormatter.formatValue(deviceId) + ", contactIds = "
                + contactIds.toString() + '}';
    }
}
