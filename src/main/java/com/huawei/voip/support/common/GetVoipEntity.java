package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * get voip entity
 *
 */
public class GetVoipEntity extends BaseEntity {
    /**
     * Java serialization checks this value. Changing it breaks reading instances serialized under
     * the old value.
     */
    private static final long serialVersionUID = -1638169310054317121L;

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
     * new device id
     */
    @SerializedName("newDeviceId")
    private String mNewDeviceId;

    /**
     * prod id
     */
    @SerializedName("prodId")
    private String mProdId;

    /**
     * nick name
     */
    @SerializedName("nickName")
    private String mNickName;

    /**
     * user id
     */
    @SerializedName("userId")
    private String mUserId;

    /**
     * call number, sensitive data
     */
    @SerializedName("callNumber")
    private String mCallNumber;

    /**
     * next call number, sensitive data
     */
    @SerializedName("nextCallNumber")
    private String mNextCallNumber;

    /**
     * remark
     */
    @SerializedName("remark")
    private String mRemark;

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
     * get device type
     *
     * @return string
     */
    public String getDeviceType() {
        return mDeviceType;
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
     * get call number
     *
     * @return string
     */
    public String getCallNumber() {
        return mCallNumber;
    }

    /**
     * set call number
     *
     * @param callNumber
     */
    public void setCallNumber(String callNumber) {
        // Call number and next call number keep their values until clearSenseData sets both to
        // null.
        this.mCallNumber = callNumber;
    }

    /**
     * get user id
     *
     * @return string
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * set user id
     *
     * @param userId
     */
    public void setUserId(String userId) {
        this.mUserId = userId;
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
     * set remark
     *
     * @param remark
     */
    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    /**
     * get new device id
     *
     * @return string
     */
    public String getNewDeviceId() {
        return mNewDeviceId;
    }

    /**
     * set new device id
     *
     * @param newDeviceId
     */
    public void setNewDeviceId(String newDeviceId) {
        // The new device id has its own key newDeviceId next to deviceId. Setting one never
        // changes the other.
        this.mNewDeviceId = newDeviceId;
    }

    /**
     * get prod Id
     *
     * @return string
     */
    public String getProdId() {
        return mProdId;
    }

    /**
     * set prod id
     *
     * @param prodId
     */
    public void setProdId(String prodId) {
        this.mProdId = prodId;
    }

    @Override
    public String toString() {
        // toString leaves out both call numbers, the user id, the remark and the new device id, so
        // printing this entity never shows the call numbers.
        return "GetVoipEntity{" +
                "mAccountId = " + mAccountId +
                '\'' +
                ", mDeviceType = " + mDeviceType +
                '\'' +
                ", mDeviceId = " + mDeviceId +
                '\'' +
                ", mNickName = " + mNickName +
                ", mProdId = " + mProdId +
                '}';
    }

    /**
     * clear sensitive data
     */
    public void clearSenseData() {
        // Only the two call numbers are cleared, and every other field keeps its value. Gson skips
        // null fields by default, so JSON written afterwards omits callNumber and nextCallNumber,
        // and both getters return null.
        mCallNumber = null;
        mNextCallNumber = null;
    }
}
