package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * Family info entity
 *
 */
public class FamilyInfoEntity extends BaseEntity {
    private static final long serialVersionUID = 3123911726890050780L;

    /**
     * account Id
     */
    @SerializedName("accountId")
    private String mAccountId;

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
     * set family contact name
     *
     * @param familyContactName
     */
    public void setFamilyContactName(String familyContactName) {
        this.mFamilyContactName = familyContactName;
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
        // Family role is a String here, unlike the int held under the same key in
        // FamilyContactEntity.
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

    @Override
    public String toString() {
        // toString leaves out family role. Its text has a comma directly after the opening brace.
        return "FamilyInfoEntity{" +
                ", mAccountId='" + mAccountId + '\'' +
                ", mFamilyContactName='" + mFamilyContactName +
                '}';
    }
}
