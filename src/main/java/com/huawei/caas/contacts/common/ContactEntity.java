/*
 * Describes one contact: contact ID, account ID, nickname, phone number, role, remark,
 * registration status and an optional ContactExtInfo. AddContactsEntity and ContactListEntity both
 * hold lists of this type. Phone numbers are normalized by PhoneNumberFormatter when set, and
 * toString routes the personal text through RemoteIdFormatter.formatValue.
 */
package com.huawei.caas.contacts.common;

import app.core.PhoneNumberFormatter;
import app.core.RemoteIdFormatter;

public class ContactEntity {
    /**
     * contactId and accountId have getters only, so the code shown here cannot set them on a new
     * instance.
     */
    private Long contactId;
    private String accountId;
    private String nickName;
    private String phoneNumber;
    private int role;
    private String remark;
    private Integer registerStatus;
    private ContactExtInfo extendInfo;

    public Long getContactId() {
        return contactId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        // Stores the formatted form of the argument, so getPhoneNumber may return something
        // different from what was passed in.
        this.phoneNumber = PhoneNumberFormatter.formatPhoneNumber(phoneNumber);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setRegisterStatus(Integer registerStatus) {
        this.registerStatus = registerStatus;
    }

    public Integer getRegisterStatus() {
        return registerStatus;
    }

    public void setExtendInfo(ContactExtInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    public ContactExtInfo getExtendInfo() {
        return extendInfo;
    }

    @Override
    public String toString() {
        // extendInfo is appended through its own toString, which formats its own identifiers; a
        // null extendInfo prints as "null".
        return "ContactEntity{" + "contactId = "
                + contactId + ", accountId = " + RemoteIdFormatter.formatValue(accountId) + ", nickName = "
                + RemoteIdFormatter.formatValue(nickName) + ", phoneNumber = "
                + RemoteIdFormatter.formatValue(phoneNumber) + ", role = " + role
                + ", remark = " + RemoteIdFormatter.formatValue(remark) + ", registerStatus = " + registerStatus
                + ", extendInfo = " + extendInfo + '}';
    }
}
