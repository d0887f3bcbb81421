/*
 * Describes a private contact to be added by nickname and phone number; the number is passed
 * through PhoneNumberFormatter.formatPhoneNumber when set, and only the number takes part in
 * validation.
 */
package com.huawei.caas.contacts.common;

import app.core.PhoneNumberFormatter;
import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * private contact added entity
 */

public class PrivateContactAddedEntity {
    /**
     * Added contact nickname
     */
    private String nickName;

    /**
     * Mandatory parameter
     * Added contact phone number
     */
    private String phoneNumber;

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
     * The formatted value is what gets stored, so getPhoneNumber returns the formatter's output
     * rather than the raw argument.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = PhoneNumberFormatter.formatPhoneNumber(phoneNumber);
    }

    /**
     * The nickname may be null or empty; only the stored, already formatted phone number is
     * checked.
     */
    public boolean isValid() {
        return RegexUtils.validatePhoneNumber(phoneNumber);
    }

    @Override
    public String toString() {
        return "PrivateContactAddedEntity{"
                + "nickName = " + RemoteIdFormatter.formatValue(nickName)
                + ", phoneNumber = " + RemoteIdFormatter.formatValue(phoneNumber)
                + '}';
    }
}
