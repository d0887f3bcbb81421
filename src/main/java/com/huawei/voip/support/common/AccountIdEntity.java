/*
 * Wraps a single account id, mapped by Gson to the JSON key accountId, together with a text form
 * of it.
 */
package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

public class AccountIdEntity extends BaseEntity {

    @SerializedName("accountId")
    private String mAccountId;

    private static final long serialVersionUID = 2915391682592551755L;

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    /**
     * A null id prints as null rather than throwing.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AccountIdEntity{");
        sb.append("mAccountId = ").append(mAccountId).append('}');

        return sb.toString();
    }
}
