/*
 * Holds a list of PrivateContactIdEntity items, set and read as a whole reference with no copy and
 * no validation.
 */
package com.huawei.caas.contacts.common;

import java.util.List;

import app.core.RemoteIdFormatter;

/**
 * private contact list
 */

public class PrivateContactsListEntity {
    /**
     * Contact list
     */
    private List<PrivateContactIdEntity> contactsList;

    public List<PrivateContactIdEntity> getContactsList() {
        return contactsList;
    }

    public void setContactsList(List<PrivateContactIdEntity> contactsList) {
        this.contactsList = contactsList;
    }

    @Override
    public String toString() {
        // The list is null until set, so the null check hands null to the formatter instead of
        // calling toString on it.
        return "PrivateContactsListEntity{"
                + "contactsList = " + RemoteIdFormatter.formatValue(contactsList == null
                ? null : contactsList.toString())
                + '}';
    }
}
