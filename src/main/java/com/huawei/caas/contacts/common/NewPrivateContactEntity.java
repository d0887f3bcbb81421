/*
 * Wraps a single PrivateContactIdEntity describing an added private contact.
 */
package com.huawei.caas.contacts.common;

/**
 * new private contact entity
 */

public class NewPrivateContactEntity {
    /**
     * Added contact
     */
    PrivateContactIdEntity contacts;

    public PrivateContactIdEntity getContacts() {
        return contacts;
    }

    public void setContacts(PrivateContactIdEntity contacts) {
        this.contacts = contacts;
    }

    @Override
    public String toString() {
        // The nested contact is appended directly and relies on its own toString; a null prints as
        // "null".
        return "NewPrivateContactEntity{"
                + "contacts = " + contacts
                + '}';
    }
}
