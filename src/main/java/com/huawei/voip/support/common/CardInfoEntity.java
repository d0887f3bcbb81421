package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * voip card info entity
 *
 */
public class CardInfoEntity extends BaseEntity {
    /**
     * Java serialization checks this value. Changing it breaks reading instances serialized under
     * the old value.
     */
    private static final long serialVersionUID = 3639146133263058069L;

    /**
     * account id
     */
    @SerializedName("accountId")
    private String mAccountId;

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
     * nickname
     */
    @SerializedName("nickName")
    private String mNickName;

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
     * remark
     */
    @SerializedName("remark")
    private String mRemark;

    /**
     * family contact name
     */
    @SerializedName("familyContactName")
    private String mFamilyContactName;

    /**
     * family role
     */
    @SerializedName("familyRole")
    private String mFamilyRole;

    /**
     * contact Owner
     */
    @SerializedName("contactOwner")
    private String mContactOwner;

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
     * @return account id
     */
    public String getAccountId() {
        return mAccountId;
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
        // The value is stored as given, with no check, so null and empty strings are accepted.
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
     * get next call number
     *
     * @return string
     */
    public String getNextCallNumber() {
        return mNextCallNumber;
    }

    /**
     * set next call number
     *
     * @param mNextCallNumber
     */
    public void setNextCallNumber(String mNextCallNumber) {
        // The parameter has the same name as the field, so the this. prefix is needed. Without it
        // the assignment would only set the parameter to itself.
        this.mNextCallNumber = mNextCallNumber;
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
     * set nickname
     *
     * @param nickName
     */
    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    /**
     * get nickname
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
     * set family contact name
     *
     * @param contactName
     */
    public void setFamilyContactName(String contactName) {
        this.mFamilyContactName = contactName;
    }

    /**
     * get family contact name
     *
     * @return string
     */
    public String getFamilyContactName() {
        return mFamilyContactName;
    }

    /**
     * set family role
     *
     * @param familyRole
     */
    public void setFamilyRole(String familyRole) {
        // Family role is a String here, while FamilyContactEntity holds the same JSON key
        // familyRole as an int. Copying a value between the two needs a conversion.
        this.mFamilyRole = familyRole;
    }

    /**
     * get family role
     *
     * @return string
     */
    public String getFamilyRole() {
        return mFamilyRole;
    }

    /**
     * set contact owner
     *
     * @param contactOwner
     */
    public void setContactOwner(String contactOwner) {
        this.mContactOwner = contactOwner;
    }

    /**
     * get contact owner
     *
     * @return string
     */
    public String getContactOwner() {
        return mContactOwner;
    }

    @Override
    public String toString() {
        // toString leaves out next call number, family contact name, family role and contact
        // owner, so those never appear in its output.
        return "CardInfoEntity{" +
                ", mDeviceType='" + mDeviceType + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mAccountId='" + mAccountId + '\'' +
                ", mCallNumber=" + mCallNumber + '\'' +
                ", mRemark='" + mRemark +
                '}';
    }
}
