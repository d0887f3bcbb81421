/*
 * Holds a request to modify one contact's configuration for a given account, device type and
 * device, with the new details in a nested ContactInfoEntity. isValid requires the three
 * identifying fields but does not look at contactInfo, and toString formats the identifiers and
 * the nested entity for logging.
 */
package com.huawei.caas.contacts.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * Modify Contact Entity
 */

public class ModContactEntity {
    /**
     * Mandatory parameter
     * Account identifier
     */
    private String accountId;

    /**
     * Mandatory parameter
     * Device type
     */
    private Integer deviceType;

    /**
     * Mandatory parameter
     * Device identifier
     */
    private String deviceId;

    /**
     * configuration contact information
     */
    private ContactInfoEntity contactInfo;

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

    public void setContactInfo(ContactInfoEntity contactInfo) {
        this.contactInfo = contactInfo;
    }

    public ContactInfoEntity getContactInfo() {
        return this.contactInfo;
    }

    /**
     * A null deviceType returns false at once, before validatePort sees it; otherwise the account,
     * device identifier and type are checked in that order, and the first failure ends the check.
     */
    public boolean isValid() {
        if (deviceType == null) {
            return false;
        }
        return RegexUtils.validateAccountId(accountId, true)
                && RegexUtils.validateDeviceIdPresent(deviceId)
                && RegexUtils.validatePort(deviceType, true);
    }

    @Override
    public String toString() {
        // deviceType is appended as is, so a null shows as "null", while the other values go
        // through RemoteIdFormatter.formatValue.
        return "ModContactEntity{"
                + "accountId = " + RemoteIdFormatter.formatValue(accountId)
                + "deviceType = " + deviceType
                + "deviceId = " + RemoteIdFormatter.formatValue(deviceId)
                + ", contactInfo = " + RemoteIdFormatter.formatValue(contactInfo == null
                ? null : contactInfo.toString())
                + '}';
    }
}
