/*
 * Holds the details of one contact keyed by contactId: nickname, phone number, role, remark,
 * registration status and a ContactExtInfo. Unlike ContactEntity, it has a setter for contactId
 * and no accountId field. Phone numbers are normalized on the way in.
 */
package com.huawei.caas.contacts.common;

import app.core.PhoneNumberFormatter;
import app.core.RemoteIdFormatter;

public class ContactInfoEntity {
    private Long contactId;
    private String nickName;
    private String phoneNumber;
    /**
     * role is an int, so an unset role reads as 0, while registerStatus is an Integer and stays
     * null.
     */
    private int role;
    private String remark;
    private Integer registerStatus;
    private ContactExtInfo extendInfo;

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        // The number is normalized by PhoneNumberFormatter before it is stored, so getPhoneNumber
        // returns the formatted value, not the raw input.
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
        // contactId, role and registerStatus are printed directly; nickname, phone number and
        // remark go through RemoteIdFormatter.formatValue.
        return "ContactInfoEntity{" + "contactId = " + contactId
                + ", nickName = " + RemoteIdFormatter.formatValue(nickName) + ", phoneNumber = "
                + RemoteIdFormatter.formatValue(phoneNumber) + ", role = " + role + ", remark = "
                + RemoteIdFormatter.formatValue(remark) + ", registerStatus = " + registerStatus
                + ", extendInfo = " + extendInfo + '}';
    }
}
