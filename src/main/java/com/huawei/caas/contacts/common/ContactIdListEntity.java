package com.huawei.caas.contacts.common;

import app.core.RemoteIdFormatter;

/**
 * Answer to a contact change: the contact list version after it and the ids it touched.
 */
public class ContactIdListEntity {
    private Long version;

    private java.util.List<Long> contactIdList;

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public java.util.List<Long> getContactIdList() {
        return contactIdList;
    }

    public void setContactIdList(java.util.List<Long> contactIdList) {
        this.contactIdList = contactIdList;
    }

    @Override
    public String toString() {
        return "ContactIdListEntity{"
            + "version = " + version
            + ", contactIdList = " + contactIdList + '}';
    }
}
