/*
 * Carries a list of private contacts to delete, alongside the account and device fields from
 * BasePrivateContactsRequest. Validation follows the same order as AddPrivateContactsRequest.
 */
package com.huawei.caas.contacts.common;

import java.util.List;

import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class DelPrivateContactsRequest extends BasePrivateContactsRequest {
    private static final int MAXNUM = 500;
    private List<PrivateContactDeletedEntity> contactsList;

    public List<PrivateContactDeletedEntity> getContactsList() {
        return contactsList;
    }

    public void setContactsList(List<PrivateContactDeletedEntity> contactsList) {
        this.contactsList = contactsList;
    }

    @Override
    public boolean isValid() {
        // Checks the account ID, the list against MAXNUM of 500, the device type and then the
        // device ID; evaluation stops at the first failure.
        return RegexUtils.validateAccountId(accountId, true)
                && RegexUtils.validateListWithLimit(contactsList, MAXNUM) && RegexUtils.validatePort(deviceType, true)
                && RegexUtils.validateDeviceIdPresent(deviceId);
    }

    @Override
    public String toString() {
        // Only the account ID and the list are printed, and a null list is handed to formatValue
        // as null rather than dereferenced.
        return "DelPrivateContactsRequest{" + "accountId = " + RemoteIdFormatter.formatValue(accountId)
                + ", contactsList = " + RemoteIdFormatter.formatValue(contactsList == null
                ? null : contactsList.toString()) + '}';
    }
}
