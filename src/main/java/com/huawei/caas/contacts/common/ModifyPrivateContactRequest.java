/*
 * Wraps one PrivateContactModifiedEntity in a request whose account, device type and device
 * identifier come from BasePrivateContactsRequest, and isValid combines those inherited fields
 * with the contact's own isValid.
 */
package com.huawei.caas.contacts.common;

import com.huawei.usp.UspLog;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * Private contact modify entity
 */

public class ModifyPrivateContactRequest extends BasePrivateContactsRequest {
    /**
     * Contacts to be modified
     */
    private PrivateContactModifiedEntity contacts;

    public PrivateContactModifiedEntity getContacts() {
        return contacts;
    }

    public void setContacts(PrivateContactModifiedEntity contacts) {
        this.contacts = contacts;
    }

    @Override
    public boolean isValid() {
        // A missing contact is logged and rejected here, so contacts.isValid() below is never
        // called on null.
        if (this.contacts == null) {
            UspLog.e("ModifyPrivateContactRequest", "Param (contacts) validate fail.");
            return false;
        }
        // The account check runs first, then the nested contact, then device type and device
        // identifier; the first false stops the rest.
        return RegexUtils.validateAccountId(this.accountId, true) && contacts.isValid()
                && RegexUtils.validatePort(this.deviceType, true)
                && RegexUtils.validateDeviceIdPresent(this.deviceId);
    }

    @Override
    public String toString() {
        return "ModifyPrivateContactRequest{"
                + "accountId = " + RemoteIdFormatter.formatValue(accountId)
                + ", contacts = " + RemoteIdFormatter.formatValue(contacts == null ? null : contacts.toString())
                + '}';
    }
}
