/*
 * Holds a list of ContactEntity objects with a version number. The list starts empty and can be
 * replaced whole or grown one contact at a time.
 */
package com.huawei.caas.contacts.common;

import java.util.ArrayList;
import java.util.List;

import app.core.RemoteIdFormatter;

public class ContactListEntity {
    private List<ContactEntity> contactsList = new ArrayList<>();
    private Long version;

    public void setContactsList(List<ContactEntity> contactsList) {
        // Stores the given list itself, so later adds change the caller's list. Passing null makes
        // addContactsList and toString throw NullPointerException.
        this.contactsList = contactsList;
    }

    public void addContactsList(ContactEntity contactsList) {
        this.contactsList.add(contactsList);
    }

    public List<ContactEntity> getContactsList() {
        return contactsList;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ContactListEntity{" + ", contactsList = " + RemoteIdFormatter.formatValue(contactsList.toString())
                + ", version = " + version + '}';
    }
}
