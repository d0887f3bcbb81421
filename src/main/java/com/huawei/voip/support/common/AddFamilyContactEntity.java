/*
 * Has the same shape as AddContactEntity, except that the from and to lists hold FamilyInfoEntity.
 * Gson maps op, from and to by those keys.
 */
package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddFamilyContactEntity extends BaseEntity {
    @SerializedName("op")
    private String mOps;
    /**
     * setFrom and setTo keep the caller's list objects, so changes made to those lists show
     * through the getters.
     */
    @SerializedName("from")
    private List<FamilyInfoEntity> mFroms;
    @SerializedName("to")
    private List<FamilyInfoEntity> mTos;

    private static final long serialVersionUID = 4081232837827604671L;

    public String getOp() {
        return mOps;
    }

    public void setOp(String op) {
        mOps = op;
    }

    public void setFrom(List<FamilyInfoEntity> from) {
        mFroms = from;
    }

    public List<FamilyInfoEntity> getFrom() {
        return mFroms;
    }

    public List<FamilyInfoEntity> getTo() {
        return mTos;
    }

    public void setTo(List<FamilyInfoEntity> to) {
        mTos = to;
    }

    /**
     * Throws NullPointerException when either list is unset, because it calls toString on both
     * directly. A null op is allowed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AddFamilyContactEntity{");
        sb.append("mOps = ").append(mOps).append('\'')
            .append(", mFroms = ").append(mFroms.toString()).append('\'')
            .append(", mTos = ").append(mTos.toString()).append('}');
        return sb.toString();
    }
}
