/*
 * Extra contact details: a second phone number, linked friend account and VoIP account IDs, and a
 * nullable pstnContact code. The fields are set and read directly, and toString passes the three
 * strings through RemoteIdFormatter.formatValue.
 */
package com.huawei.caas.contacts.common;

import app.core.RemoteIdFormatter;

public class ContactExtInfo {
    private String nextPhoneNumber;
    private String friendAccountId;
    private String friendVoipAccountId;
    /**
     * Integer rather than int, so it stays null when absent and prints as "null".
     */
    private Integer pstnContact;

    public void setNextPhoneNumber(String nextPhoneNumber) {
        // Unlike the main phone number in ContactEntity, nextPhoneNumber is stored as given and is
        // not passed through PhoneNumberFormatter.
        this.nextPhoneNumber = nextPhoneNumber;
    }

    public String getNextPhoneNumber() {
        return nextPhoneNumber;
    }

    public void setFriendAccountId(String friendAccountId) {
        this.friendAccountId = friendAccountId;
    }

    public String getFriendAccountId() {
        return friendAccountId;
    }

    public void setFriendVoipAccountId(String friendVoipAccountId) {
        this.friendVoipAccountId = friendVoipAccountId;
    }

    public String getFriendVoipAccountId() {
        return friendVoipAccountId;
    }

    public void setPstnContact(Integer pstnContact) {
        this.pstnContact = pstnContact;
    }

    public Integer getPstnContact() {
        return pstnContact;
    }

    @Override
    public String toString() {
        return "ContactExtInfo{" + "nextPhoneNumber = "
                + RemoteIdFormatter.formatValue(nextPhoneNumber) + ", friendAccountId = "
                + RemoteIdFormatter.formatValue(friendAccountId) + ", friendVoipAccountId = "
                + RemoteIdFormatter.formatValue(friendVoipAccountId)
                + ", pstnContact = " + pstnContact + '}';
    }
}
