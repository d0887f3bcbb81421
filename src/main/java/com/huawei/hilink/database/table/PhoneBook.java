package com.huawei.hilink.database.table;

/**
 * Entity type that DaoSession pairs with PhoneBookDao: one field per column, in column order, with an
 * all-fields constructor (the order readEntity uses) and a no-argument one.
 */
public class PhoneBook {
    private String contactId;

    private String deviceType;

    private String deviceId;

    private String callNumber;

    private String nextCallNumber;

    private String nickName;

    private int appDelFlag;

    private int isNew;

    private String callPwd;

    private String accountId;

    private String remark;

    private long startTime;

    private int activeTime;

    public PhoneBook() {
    }

    public PhoneBook(String contactId, String deviceType, String deviceId, String callNumber, String nextCallNumber, String nickName, int appDelFlag, int isNew, String callPwd, String accountId, String remark, long startTime, int activeTime) {
        this.contactId = contactId;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.callNumber = callNumber;
        this.nextCallNumber = nextCallNumber;
        this.nickName = nickName;
        this.appDelFlag = appDelFlag;
        this.isNew = isNew;
        this.callPwd = callPwd;
        this.accountId = accountId;
        this.remark = remark;
        this.startTime = startTime;
        this.activeTime = activeTime;
    }

    /**
     * Nulls the account's numbers, password, device id and name in place once a caller has copied
     * out what it needs; contactId, accountId and the flags keep their values.
     */
    public void clearSenseData() {
        deviceId = null;
        callNumber = null;
        nextCallNumber = null;
        nickName = null;
        callPwd = null;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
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

    public int getAppDelFlag() {
        return appDelFlag;
    }

    public void setAppDelFlag(int appDelFlag) {
        this.appDelFlag = appDelFlag;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getCallPwd() {
        return callPwd;
    }

    public void setCallPwd(String callPwd) {
        this.callPwd = callPwd;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }
}
