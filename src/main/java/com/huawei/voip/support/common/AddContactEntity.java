/*
 * Carries a contact operation: an op string plus from and to lists of CardInfoEntity, mapped by
 * Gson to the keys op, from and to.
 */
package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddContactEntity extends BaseEntity {
    @SerializedName("op")
    private String mOps;
    /**
     * The setters store the given lists themselves rather than copies.
     */
    @SerializedName("from")
    private List<CardInfoEntity> mFroms;
    @SerializedName("to")
    private List<CardInfoEntity> mTos;

    private static final long serialVersionUID = -4252602631169968783L;

    public String getOp() {
        return mOps;
    }

    public void setOp(String op) {
        mOps = op;
    }

    public void setFrom(List<CardInfoEntity> from) {
        mFroms = from;
    }

    public List<CardInfoEntity> getFrom() {
        return mFroms;
    }

    public List<CardInfoEntity> getTo() {
        return mTos;
    }

    public void setTo(List<CardInfoEntity> to) {
        mTos = to;
    }

    /**
     * Both lists must be set before this runs, because it calls toString on each and a null list
     * throws NullPointerException. A null op prints as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AddContactEntity{");
        sb.append("mOps = ").append(mOps).append('\'')
            .append(", mFroms = ").append(mFroms.toString()).append('\'')
            .append(", mTos = ").append(mTos.toString()).append('}');
        return sb.toString();
    }
}
