/*
 * Collects contacts to be added together with an optional version; the list starts empty and grows
 * through addContactsList or is replaced wholesale by setContactsList.
 */
package com.huawei.caas.contacts.common;

import java.util.ArrayList;
import java.util.List;

import app.core.RemoteIdFormatter;

/**
 * new contact list
 */

public class NewContactListEntity {
    /**
     * Contact list to be added
     */
    private List<ContactInfoEntity> contactsList = new ArrayList<>();

    /**
     * Contact version
     */
    private Long version;

    /**
     * Replaces the list reference itself, so later adds go into the caller's list; null must not
     * be passed, because addContactsList and toString both dereference it.
     */
    public void setContactsList(List<ContactInfoEntity> contactsList) {
        this.contactsList = contactsList;
    }

    public void addContactsList(ContactInfoEntity contact) {
        this.contactsList.add(contact);
    }

    public List<ContactInfoEntity> getContactsList() {
        return this.contactsList;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Long getVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        // version is a Long, so an unset value prints as "null".
        return "NewContactListEntity{"
                + "contactsList = " + RemoteIdFormatter.formatValue(contactsList.toString())
                + ", version = " + version
                + '}';
    }
}
