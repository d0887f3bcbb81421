/*
 * Describes a change to one private contact: the contact ID plus the old and new nickname and
 * phone number. Both phone setters store the result of PhoneNumberFormatter.formatPhoneNumber, so
 * the old and new numbers are validated in the same formatted shape. isValid needs the ID and both
 * numbers, while either nickname may be absent. ModifyPrivateContactRequest calls this isValid as
 * part of its own check.
 */
package com.huawei.caas.contacts.common;

import app.core.PhoneNumberFormatter;
import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * private contact modified entity
 */

public class PrivateContactModifiedEntity {
    /**
     * Mandatory parameter
     * contact ID
     */
    private Long contactId;

    /**
     * Contact nickname to be modified
     */
    private String oldNickName;

    /**
     * Mandatory parameter
     * Contact phone number to be modified
     */
    private String oldPhoneNumber;

    /**
     * Contact nickname after modification
     */
    private String newNickName;

    /**
     * Mandatory parameter
     * Contact phone number after modification
     */
    private String newPhoneNumber;

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public String getOldNickName() {
        return oldNickName;
    }

    public void setOldNickName(String oldNickName) {
        this.oldNickName = oldNickName;
    }

    public String getOldPhoneNumber() {
        return oldPhoneNumber;
    }

    /**
     * The stored value is the formatter's output, and getOldPhoneNumber returns that rather than
     * the argument.
     */
    public void setOldPhoneNumber(String oldPhoneNumber) {
        this.oldPhoneNumber = PhoneNumberFormatter.formatPhoneNumber(oldPhoneNumber);
    }

    public String getNewNickName() {
        return newNickName;
    }

    public void setNewNickName(String newNickName) {
        this.newNickName = newNickName;
    }

    public String getNewPhoneNumber() {
        return newPhoneNumber;
    }

    /**
     * Same formatting as the old number, so both sides of the change are held in the formatter's
     * shape.
     */
    public void setNewPhoneNumber(String newPhoneNumber) {
        this.newPhoneNumber = PhoneNumberFormatter.formatPhoneNumber(newPhoneNumber);
    }

    /**
     * Checks run contact ID, then the new number, then the old one, and stop at the first failure;
     * for example a valid ID with a malformed new number returns false without the old number
     * being checked.
     */
    public boolean isValid() {
        return RegexUtils.validateContactId(contactId) && RegexUtils.validatePhoneNumber(newPhoneNumber)
                && RegexUtils.validatePhoneNumber(oldPhoneNumber);
    }

    @Override
    public String toString() {
        // All four text fields go through RemoteIdFormatter.formatValue, while contactId is
        // appended as it stands.
        return "PrivateContactModifiedEntity{"
                + "contactId = " + contactId
                + ", oldNickName = " + RemoteIdFormatter.formatValue(oldNickName)
                + ", oldPhoneNumber = " + RemoteIdFormatter.formatValue(oldPhoneNumber)
                + ", newNickName = " + RemoteIdFormatter.formatValue(newNickName)
                + ", newPhoneNumber = " + RemoteIdFormatter.formatValue(newPhoneNumber)
                + '}';
    }
}
