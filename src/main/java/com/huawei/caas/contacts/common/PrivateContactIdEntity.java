package com.huawei.caas.contacts.common;

import app.core.RemoteIdFormatter;

/**
 * A private contact as the server answers it: the id it was given and its name and number.
 */
public class PrivateContactIdEntity {
    private Long contactId;

    private String nickName;

    private String phoneNumber;

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "PrivateContactIdEntity{" + "contactId = " + contactId + ", nickName = "
            + RemoteIdFormatter.formatValue(nickName) + ", phoneNumber = " + RemoteIdFormatter.formatValue(phoneNumber)
            + '}';
    }
}
