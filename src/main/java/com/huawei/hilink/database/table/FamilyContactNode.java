package com.huawei.hilink.database.table;

/**
 * Entity type that DaoSession pairs with FamilyContactNodeDao: one field per column, in column order, with an
 * all-fields constructor (the order readEntity uses) and a no-argument one.
 */
public class FamilyContactNode {
    private long contactId;

    private String accountId;

    private String nickName;

    private String phoneNumber;

    private String deviceId;

    private int role;

    private String remark;

    private String extendInfo;

    private long version;

    public FamilyContactNode() {
    }

    public FamilyContactNode(long contactId, String accountId, String nickName, String phoneNumber, String deviceId, int role, String remark, String extendInfo, long version) {
        this.contactId = contactId;
        this.accountId = accountId;
        this.nickName = nickName;
        this.phoneNumber = phoneNumber;
        this.deviceId = deviceId;
        this.role = role;
        this.remark = remark;
        this.extendInfo = extendInfo;
        this.version = version;
    }

    /**
     * Nulls the personal fields (nick name, phone number, remark, extend info) in place once a
     * caller has read what it needs. contactId, accountId and deviceId keep their values.
     */
    public void clearSenseData() {
        nickName = null;
        phoneNumber = null;
        remark = null;
        extendInfo = null;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
