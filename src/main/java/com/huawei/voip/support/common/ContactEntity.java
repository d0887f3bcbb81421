package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * record Contact entity message
 *
 */
public class ContactEntity extends BaseEntity {
    /**
     * Java serialization checks this value. Changing it breaks reading instances serialized under
     * the old value.
     */
    private static final long serialVersionUID = 2207785996012637804L;

    /**
     * contact id
     */
    @SerializedName("contactId")
    private String mContactId;

    /**
     * device type
     */
    @SerializedName("deviceType")
    private String mDeviceType;

    /**
     * device id
     */
    @SerializedName("deviceId")
    private String mDeviceId;

    /**
     * nick name
     */
    @SerializedName("nickName")
    private String mNickName;

    /**
     * remark
     */
    @SerializedName("remark")
    private String mRemark;

    /**
     * account id
     */
    @SerializedName("accountId")
    private String mAccountId;

    /**
     * delete flag
     */
    @SerializedName("delFlag")
    private int mDelFlag;

    /**
     * app delete flag
     */
    @SerializedName("appDelFlag")
    private String mAppDelFlag;

    /**
     * version number
     */
    @SerializedName("versionNumber")
    private int mVersionNumber;

    /**
     * call number
     */
    @SerializedName("callNumber")
    private String mCallNumber;

    /**
     * next call number
     */
    @SerializedName("nextCallNumber")
    private String mNextCallNumber;

    /**
     * owner family contact name
     */
    @SerializedName("ownerFamilyContactName")
    private String mOwnerFamilyContactName;

    /**
     * contact owner
     */
    @SerializedName("contactOwner")
    private String mContactOwner;

    /**
     * set contact id
     *
     * @param contactId
     */
    public void setContactId(String contactId) {
        // Contact id uses the JSON key contactId, the same key DeleteContactEntity uses.
        this.mContactId = contactId;
    }

    /**
     * get contact id
     *
     * @return string
     */
    public String getContactId() {
        return mContactId;
    }

    /**
     * set device type
     *
     * @param deviceType
     */
    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * get device type
     *
     * @return string
     */
    public String getDeviceType() {
        return mDeviceType;
    }

    /**
     * set call number
     *
     * @param callNumber
     */
    public void setCallNumber(String callNumber) {
        this.mCallNumber = callNumber;
    }

    /**
     * get call number
     *
     * @return string
     */
    public String getCallNumber() {
        return mCallNumber;
    }

    /**
     * set device id
     *
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * get device id
     *
     * @return string
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * set next call number
     *
     * @param nextCallNumber
     */
    public void setNextCallNumber(String nextCallNumber) {
        this.mNextCallNumber = nextCallNumber;
    }

    /**
     * get next call number
     *
     * @return string
     */
    public String getNextCallNumber() {
        return mNextCallNumber;
    }

    /**
     * set nick name
     *
     * @param nickName
     */
    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    /**
     * get nick name
     *
     * @return string
     */
    public String getNickName() {
        return mNickName;
    }

    /**
     * set remark
     *
     * @param remark
     */
    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    /**
     * get remark
     *
     * @return string
     */
    public String getRemark() {
        return mRemark;
    }

    /**
     * set account id
     *
     * @param accountId
     */
    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    /**
     * get account id
     *
     * @return string
     */
    public String getAccountId() {
        return mAccountId;
    }

    /**
     * get del flag
     *
     * @return int
     */
    public int getDelFlag() {
        return mDelFlag;
    }

    /**
     * set del flag
     *
     * @param delFlag
     */
    public void setDelFlag(int delFlag) {
        // Delete flag is an int under delFlag, while the app delete flag is a separate String
        // under appDelFlag. Neither is derived from the other here.
        this.mDelFlag = delFlag;
    }

    /**
     * set version number
     *
     * @param versionNumber
     */
    public void setVersionNumber(int versionNumber) {
        // Version number is a plain int, so it stays 0 when the JSON has no versionNumber key.
        this.mVersionNumber = versionNumber;
    }

    /**
     * get version number
     *
     * @return int
     */
    public int getVersionNumber() {
        return mVersionNumber;
    }

    /**
     * set contact Owner
     *
     * @param contactOwner
     */
    public void setContactOwner(String contactOwner) {
        this.mContactOwner = contactOwner;
    }

    /**
     * get contact Owner
     *
     * @return string
     */
    public String getContactOwner() {
        return mContactOwner;
    }

    /**
     * set owner family contact name
     *
     * @param ownerFamilyContactName
     */
    public void setOwnerFamilyContactName(String ownerFamilyContactName) {
        // This uses the JSON key ownerFamilyContactName, not familyContactName as in
        // CardInfoEntity and FamilyInfoEntity.
        this.mOwnerFamilyContactName = ownerFamilyContactName;
    }

    /**
     * get owner family contact name
     *
     * @return string
     */
    public String getOwnerFamilyContactName() {
        return mOwnerFamilyContactName;
    }

    /**
     * set app flag
     *
     * @param appDelFlag
     */
    public void setAppDelFlag(String appDelFlag) {
        // App delete flag is a String, unlike the int delete flag, and it is left out of toString.
        this.mAppDelFlag = appDelFlag;
    }

    /**
     * get app flag
     *
     * @return string
     */
    public String getAppDelFlag() {
        return mAppDelFlag;
    }

    @Override
    public String toString() {
        // toString prints delFlag and versionNumber inside quotes as if they were strings. It
        // leaves out nextCallNumber, ownerFamilyContactName and appDelFlag.
        return "ContactEntity{" +
                "mContactId='" + mContactId + '\'' +
                ", mDeviceType='" + mDeviceType + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mRemark='" + mRemark + '\'' +
                ", mAccountId='" + mAccountId + '\'' +
                ", mDelFlag='" + mDelFlag + '\'' +
                ", mVersionNumber='" + mVersionNumber + '\'' +
                ", mCallNumber=" + mCallNumber + '\'' +
                ", mContactOwner=" + mContactOwner +
                '}';
    }
}
