/*
 * Holds an account, a device type, a device ID and a growing list of contacts to add, and checks
 * that the identifying fields pass the RegexUtils validators. toString builds a log line in which
 * the text identifiers and the list pass through RemoteIdFormatter.formatValue.
 */
package com.huawei.caas.contacts.common;

import java.util.ArrayList;
import java.util.List;

import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class AddContactsEntity {
    private String accountId;
    private Integer deviceType;
    private String deviceId;
    private List<ContactEntity> contactsList = new ArrayList<>();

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

    public void addContactsList(ContactEntity contactsList) {
        this.contactsList.add(contactsList);
    }

    public List<ContactEntity> getContactsList() {
        return contactsList;
    }

    public boolean isValid() {
        // A null device type fails at once, before any validator is given the value.
        if (deviceType == null) {
            return false;
        }

        // All three checks must pass, and && stops at the first failure. The contacts list is not
        // checked here, so an empty list still counts as valid.
        return RegexUtils.validateAccountId(accountId, true)
                && RegexUtils.validateDeviceIdPresent(deviceId)
                && RegexUtils.validatePort(deviceType, true);
    }

    @Override
    public String toString() {
        return "AddContactsEntity{" + "accountId = "
                + RemoteIdFormatter.formatValue(accountId) + "deviceType = " + deviceType + "deviceId = "
                + RemoteIdFormatter.formatValue(deviceId) + ", contactsList = "
                + RemoteIdFormatter.formatValue(contactsList.toString()) + '}';
    }
}
