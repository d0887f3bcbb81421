package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * family contact qr code entity
 *
 */
public class FamilyContactQrCodeEntity extends BaseEntity{
    private static final long serialVersionUID = -7741224044420820846L;

    /**
     * account id
     */
    @SerializedName("accountId")
    private String mAccountId;

    /**
     * name
     */
    @SerializedName("name")
    private String mNickName;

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
     * set name
     *
     * @param name
     */
    public void setName(String name) {
        // The name is kept in mNickName but is read and written under the JSON key name, not
        // nickName.
        this.mNickName = name;
    }

    /**
     * get name
     *
     * @return string
     */
    public String getName() {
        return mNickName;
    }

    @Override
    public String toString() {
        // The printed text starts with FamilyRoleEntity rather than this class name.
        return "FamilyRoleEntity{" +
                "mAccountId='" + mAccountId + '\'' +
                ", mName='" + mNickName +
                '}';
    }
}
