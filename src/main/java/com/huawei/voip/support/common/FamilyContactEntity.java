package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * family contact entity
 *
 */
public class FamilyContactEntity extends BaseEntity{
    /**
     * Java serialization checks this value. Changing it breaks reading instances serialized under
     * the old value.
     */
    private static final long serialVersionUID = -656959590380959867L;

    /**
     * id
     */
    @SerializedName("id")
    private String mId;

    /**
     * account id
     */
    @SerializedName("accountId")
    private String mAccountId;

    /**
     * call number
     */
    @SerializedName("callNumber")
    private String mCallNumber;

    /**
     * contact owner
     */
    @SerializedName("contactOwner")
    private String mContactOwner;

    /**
     * nick name
     */
    @SerializedName("nickName")
    private String mNickName;

    /**
     * default contact id
     */
    @SerializedName("defaultContactId")
    private String mDefaultContactId;

    /**
     * family role
     */
    @SerializedName("familyRole")
    private int mFamilyRole;

    /**
     * is friend
     */
    @SerializedName("friend")
    private boolean mIsFriend;

    /**
     * last update date
     */
    @SerializedName("lastUpdateDate")
    private long mLastUpdateDate;

    /**
     * set id
     *
     * @param id
     */
    public void setId(String id) {
        this.mId = id;
    }

    /**
     * get id
     *
     * @return string
     */
    public String getId() {
        return mId;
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
     * set default contact id
     *
     * @param defaultContactId
     */
    public void setDefaultContactId(String defaultContactId) {
        this.mDefaultContactId = defaultContactId;
    }

    /**
     * get default contact id
     *
     * @return string
     */
    public String getDefaultContactId() {
        return mDefaultContactId;
    }

    /**
     * set family role
     *
     * @param familyRole
     */
    public void setFamilyRole(int familyRole) {
        // Family role is an int here under familyRole, while CardInfoEntity and FamilyInfoEntity
        // hold the same key as a String.
        this.mFamilyRole = familyRole;
    }

    /**
     * get family role
     *
     * @return int
     */
    public int getFamilyRole() {
        return mFamilyRole;
    }

    /**
     * set is friend
     *
     * @param isFriend
     */
    public void setFriend(boolean isFriend) {
        // The flag is serialized under the key friend. Its getter is named getFriend, not
        // isFriend.
        this.mIsFriend = isFriend;
    }

    /**
     * is friend
     *
     * @return boolean
     */
    public boolean getFriend() {
        return mIsFriend;
    }

    /**
     * set update date
     *
     * @param lastUpdateDate
     */
    public void setLastUpdateDate(long lastUpdateDate) {
        // Last update date is a long that stays 0 when the JSON lacks lastUpdateDate. toString
        // does not print it.
        this.mLastUpdateDate = lastUpdateDate;
    }

    /**
     * get update date
     *
     * @return long
     */
    public long getLastUpdateDate() {
        return mLastUpdateDate;
    }

    @Override
    public String toString() {
        // The default contact id is printed under the label mDefaultCallNumber, so search printed
        // output by that name.
        return "FamilyContactEntity{" +
                "mId='" + mId + '\'' +
                ", mAccountId='" + mAccountId + '\'' +
                ", mCallNumber='" + mCallNumber + '\'' +
                ", mContactOwner='" + mContactOwner + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mDefaultCallNumber='" + mDefaultContactId + '\'' +
                ", mFamilyRole='" + mFamilyRole + '\'' +
                ", mIsFriend='" + mIsFriend +
                '}';
    }
}
