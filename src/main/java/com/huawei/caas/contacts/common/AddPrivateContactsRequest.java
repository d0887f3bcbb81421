/*
 * Carries a list of private contacts to add, together with the account and device fields inherited
 * from BasePrivateContactsRequest, and overrides isValid to check them.
 */
package com.huawei.caas.contacts.common;

import java.util.List;

import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class AddPrivateContactsRequest extends BasePrivateContactsRequest {
    /**
     * Upper bound handed to RegexUtils.validateListWithLimit in isValid, together with the contact
     * list.
     */
    private static final int MAXNUM = 500;
    private List<PrivateContactAddedEntity> contactsList;

    public List<PrivateContactAddedEntity> getContactsList() {
        return contactsList;
    }

    public void setContactsList(List<PrivateContactAddedEntity> contactsList) {
        this.contactsList = contactsList;
    }

    @Override
    public boolean isValid() {
        // Checks the account ID, the list against MAXNUM, the device type and the device ID in
        // that order; the first false result ends the check.
        return RegexUtils.validateAccountId(accountId, true)
                && RegexUtils.validateListWithLimit(contactsList, MAXNUM)
                && RegexUtils.validatePort(deviceType, true) && RegexUtils.validateDeviceIdPresent(deviceId);
    }

    @Override
    public String toString() {
        // A null list is passed to formatValue as null and is not dereferenced.
        return "AddPrivateContactsRequest{" + "accountId = "
                + RemoteIdFormatter.formatValue(accountId) + ", deviceType = "
                + deviceType + ". deviceId = " + RemoteIdFormatter.formatValue(deviceId) + ", contactsList = "
                + RemoteIdFormatter.formatValue(contactsList == null ? null : contactsList.toString()) + '}';
    }
}
