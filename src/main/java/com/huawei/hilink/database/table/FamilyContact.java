/*
 * Holds one contact row as plain mutable state: eleven nullable fields, a getter and setter for
 * each, and a method that blanks two of them. FamilyContactDao reads each field through its getter
 * to bind statement parameters. One of its readEntity methods builds instances through the
 * all-argument constructor, so each field maps to one column and a null field stands for a SQL
 * NULL.
 */
package com.huawei.hilink.database.table;

public class FamilyContact {

    private String contactId;

    private String accountId;

    private String nextCallNumber;

    private String nickName;

    private Integer relationship;

    private String remark;

    private String defaultContactId;

    private String payInfo;

    private Integer isFriend;

    private Integer phoneType;

    private Long lastFlushTime;

    /**
     * Parameter order matches the column ordinals in FamilyContactDao.Properties, from contactId
     * at 0 to lastFlushTime at 10, and readEntity relies on that when it passes cursor values by
     * position. Reordering parameters here without changing that call would put values in the
     * wrong fields. Neighbours of the same type, such as accountId and nextCallNumber, would still
     * compile.
     */
    public FamilyContact(String contactId, String accountId, String nextCallNumber, String nickName, Integer relationship, String remark, String defaultContactId, String payInfo, Integer isFriend, Integer phoneType, Long lastFlushTime) {
        this.contactId = contactId;
        this.accountId = accountId;
        this.nextCallNumber = nextCallNumber;
        this.nickName = nickName;
        this.relationship = relationship;
        this.remark = remark;
        this.defaultContactId = defaultContactId;
        this.payInfo = payInfo;
        this.isFriend = isFriend;
        this.phoneType = phoneType;
        this.lastFlushTime = lastFlushTime;
    }

    /**
     * Leaves every field null, including contactId, which FamilyContactDao uses as the primary
     * key.
     */
    public FamilyContact() {
    }

    /**
     * Keeps the key and every other field. If the object is written through FamilyContactDao
     * afterwards, these two columns are stored as NULL, because bindValues leaves null values
     * unbound after clearing all bindings.
     */
    public void clearSenseData() {
        nickName = null;
        nextCallNumber = null;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNextCallNumber() {
        return nextCallNumber;
    }

    public void setNextCallNumber(String nextCallNumber) {
        this.nextCallNumber = nextCallNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getRelationship() {
        return relationship;
    }

    public void setRelationship(Integer relationship) {
        this.relationship = relationship;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDefaultContactId() {
        return defaultContactId;
    }

    public void setDefaultContactId(String defaultContactId) {
        this.defaultContactId = defaultContactId;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public Integer getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Integer isFriend) {
        this.isFriend = isFriend;
    }

    public Integer getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(Integer phoneType) {
        this.phoneType = phoneType;
    }

    public Long getLastFlushTime() {
        return lastFlushTime;
    }

    public void setLastFlushTime(Long lastFlushTime) {
        this.lastFlushTime = lastFlushTime;
    }
}
