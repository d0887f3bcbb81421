package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * delete contact entity
 *
 */
public class DeleteContactEntity extends BaseEntity {
    /**
     * Java serialization checks this value. Changing it breaks reading instances serialized under
     * the old value.
     */
    private static final long serialVersionUID = -1995390581710417604L;

    /**
     * contact id
     */
    @SerializedName("contactId")
    private String mContactId;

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
     * get contact id
     *
     * @return string
     */
    public String getContactId() {
        return mContactId;
    }

    /**
     * set contact id
     *
     * @param contactId
     */
    public void setContactId(String contactId) {
        this.mContactId = contactId;
    }

    @Override
    public String toString() {
        // toString shows only the contact id and account id, the two values this entity carries.
        return "DeleteContactEntity{" +
                "mContactId='" + mContactId + '\'' +
                ", mAccountId='" + mAccountId +
                '}';
    }
}
