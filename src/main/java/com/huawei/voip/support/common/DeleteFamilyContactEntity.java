package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * delete family contact entity
 *
 */
public class DeleteFamilyContactEntity extends BaseEntity {
    private static final long serialVersionUID = -2798049226937426736L;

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
     * get account id
     *
     * @return string
     */
    public String getAccountId() {
        return mAccountId;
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
     * set id
     *
     * @param id
     */
    public void setId(String id) {
        // The id is read and written under the bare JSON key id, the same key FamilyContactEntity
        // uses for its id.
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

    @Override
    public String toString() {
        // toString shows only the id and the account id.
        return "DeleteFamilyContactEntity{" +
                "mId='" + mId + '\'' +
                ", mAccountId='" + mAccountId +
                '}';
    }
}
