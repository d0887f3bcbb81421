/*
 * Pairs a contact to be added, held as a ContactInfoEntity, with a contact version number; it has
 * no validation of its own.
 */
package com.huawei.caas.contacts.common;

import app.core.RemoteIdFormatter;

/**
 * New contact entity
 */

public class NewContactEntity {
    /**
     * New contact to be added
     */
    private ContactInfoEntity contactInfo;

    /**
     * Contact version
     */
    private long version;

    public void setVersion(long version) {
        this.version = version;
    }

    public long getVersion() {
        return this.version;
    }

    public void setContactInfo(ContactInfoEntity contactInfo) {
        this.contactInfo = contactInfo;
    }

    public ContactInfoEntity getContactInfo() {
        return this.contactInfo;
    }

    /**
     * The version is appended as a plain number, while the nested contact goes through
     * RemoteIdFormatter.formatValue, or is passed as null when absent.
     */
    @Override
    public String toString() {
        return "NewContactEntity{"
                + "contactInfo = " + RemoteIdFormatter.formatValue(contactInfo == null
                ? null : contactInfo.toString())
                + ", version = " + version
                + '}';
    }
}
