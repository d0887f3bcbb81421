/*
 * Identifies a private contact to delete by contact ID, nickname and phone number. The phone
 * number is formatted on the way in, and isValid requires a valid contact ID and phone number
 * while ignoring the nickname.
 */
package com.huawei.caas.contacts.common;

import app.core.PhoneNumberFormatter;
import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * private contact deleted entity
 */

public class PrivateContactDeletedEntity {
    /**
     * Mandatory parameter
     * contact ID
     */
    private Long contactId;

    /**
     * Nickname to be deleted
     */
    private String nickName;

    /**
     * Mandatory parameter
     * Phone number to be deleted
     */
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

    /**
     * Stores the output of PhoneNumberFormatter.formatPhoneNumber, so validation and
     * getPhoneNumber both see the formatted number.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = PhoneNumberFormatter.formatPhoneNumber(phoneNumber);
    }

    /**
     * validateContactId runs first on the boxed Long; a failing ID stops evaluation before the
     * phone number is looked at.
     */
    public boolean isValid() {
        return RegexUtils.validateContactId(contactId) && RegexUtils.validatePhoneNumber(phoneNumber)
                && RegexUtils.validatePhoneNumber(phoneNumber);
    }

    @Override
    public String toString() {
        // contactId is appended as a plain Long, null included, while the text fields pass through
        // RemoteIdFormatter.formatValue.
        return "PrivateContactDeletedEntity{"
                + "contactId = " + contactId
                + ", nickName = " + RemoteIdFormatter.formatValue(nickName)
                + ", phoneNumber = " + RemoteIdFormatter.formatValue(phoneNumber)
                + '}';
    }
}
