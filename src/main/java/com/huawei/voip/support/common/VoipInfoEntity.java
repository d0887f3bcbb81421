/*
 * Holds nine string fields as a Gson-mapped data object: contact, account and device ids, device
 * type, call number and next call number, nick name, call password and remark. Each field has a
 * SerializedName key that fixes its JSON name independently of its Java name. clearSenseData()
 * blanks the two number fields, and toString() prints every field except the next call number. A
 * new field therefore has to be added to each of these by hand.
 */
package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * VoipInfoEntity
 */
public class VoipInfoEntity extends BaseEntity {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -5057908985254970345L;

    /**
     * Gson matches these keys both when writing and when parsing; a JSON object without a key
     * leaves that field at null.
     */
    @SerializedName("contactId")
    private String mContactId;

    @SerializedName("accountId")
    private String mAccountId;

    @SerializedName("deviceType")
    private String mDeviceType;

    @SerializedName("deviceId")
    private String mDeviceId;

    @SerializedName("callNumber")
    private String mCallNumber;

    @SerializedName("nickName")
    private String mNickName;

    /**
     * The JSON key is "callPsw" and the accessors are getCallPsw/setCallPsw, while the field is
     * mCallPwd; Gson only looks at the key, so the field can be renamed but the key cannot.
     */
    @SerializedName("callPsw")
    private String mCallPwd;

    /**
     * Left out of toString(), but cleared by clearSenseData() together with mCallNumber.
     */
    @SerializedName("nextCallNumber")
    private String mNextCallNumber;

    @SerializedName("remark")
    private String mRemark;

    /**
     * setContactId
     *
     * @param contactId contactId
     */
    public void setContactId(String contactId) {
        this.mContactId = contactId;
    }

    /**
     * getContactId
     *
     * @return mContactId
     */
    public String getContactId() {
        return mContactId;
    }

    /**
     * setAccountId
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    /**
     * getAccountId
     *
     * @return mAccountId
     */
    public String getAccountId() {
        return mAccountId;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * setDeviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * getDeviceId
     *
     * @return mDeviceId
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * setCallNumber
     *
     * @param callNumber callNumber
     */
    public void setCallNumber(String callNumber) {
        this.mCallNumber = callNumber;
    }

    /**
     * getCallNumber
     *
     * @return mCallNumber
     */
    public String getCallNumber() {
        return mCallNumber;
    }

    /**
     * setCallPsw
     *
     * @param callPsw callPsw
     */
    public void setCallPsw(String callPsw) {
        this.mCallPwd = callPsw;
    }

    /**
     * getCallPsw
     *
     * @return mCallPwd
     */
    public String getCallPsw() {
        return mCallPwd;
    }

    /**
     * setNickName
     *
     * @param nickName nickName
     */
    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    /**
     * getNickName
     *
     * @return mNickName
     */
    public String getNickName() {
        return mNickName;
    }

    /**
     * next call number
     *
     * @return String
     */
    public String getNextCallNumber() {
        return mNextCallNumber;
    }

    public void setNextCallNumber(String nextCallNumber) {
        this.mNextCallNumber = nextCallNumber;
    }

    /**
     * set remark
     *
     * @param remark remark
     */
    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    /**
     * get remark
     *
     * @return mRemark
     */
    public String getRemark() {
        return mRemark;
    }

    @Override
    public String toString() {
        // Each value is appended as is, so null fields show as the text "null"; the call password
        // appears in the output while mNextCallNumber does not.
        final StringBuilder stringBuilder = new StringBuilder("VoipInfoEntity{");
        stringBuilder.append("mContactId='").append(mContactId).append('\'');
        stringBuilder.append(", mDeviceType='").append(mDeviceType).append('\'');
        stringBuilder.append(", mDeviceId='").append(mDeviceId).append('\'');
        stringBuilder.append(", mNickName='").append(mNickName).append('\'');
        stringBuilder.append(", mAccountId='").append(mAccountId).append('\'');
        stringBuilder.append(", mCallNumber=").append(mCallNumber).append('\'');
        stringBuilder.append(", mRemark=").append(mRemark).append('\'');
        stringBuilder.append(", mCallPwd='").append(mCallPwd).append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * clearSenseData
     */
    public void clearSenseData() {
        // Sets only mCallNumber and mNextCallNumber to null, so getCallNumber() and
        // getNextCallNumber() return null afterwards. The other seven fields keep their values.
        mCallNumber = null;
        mNextCallNumber = null;
    }
}
