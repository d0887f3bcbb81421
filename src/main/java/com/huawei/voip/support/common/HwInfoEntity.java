/*
 * Carries an account id, a name and a nick name as a plain data object whose fields Gson binds to
 * the JSON keys "accountId", "name" and "nickName" through SerializedName, while callers use the
 * getters and setters.
 */
package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * HwInfoEntity
 */
public class HwInfoEntity extends BaseEntity {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -114736051220106448L;

    /**
     * Gson matches the string in SerializedName, not the field name, so renaming the field keeps
     * the JSON format, but editing this key breaks it for existing data.
     */
    @SerializedName("accountId")
    private String mAccountId;

    @SerializedName("name")
    private String mName;

    @SerializedName("nickName")
    private String mNickName;

    /**
     * setAccountId
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    /**
     * getAccountId
     *
     * @return mAccountId
     */
    public String getAccountId() {
        return mAccountId;
    }

    /**
     * setNickName
     *
     * @param nickName nickName
     */
    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    /**
     * getNickName
     *
     * @return mNickName
     */
    public String getNickName() {
        return mNickName;
    }

    /**
     * setName
     *
     * @param name name
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * getName
     *
     * @return mName
     */
    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        // Builds a debug string of the three fields; a null field is appended as the text "null".
        final StringBuilder sb = new StringBuilder("HwInfoEntity{");
        sb.append("mAccountId = ").append(mAccountId).append('\'');
        sb.append("mName = ").append(mName).append('\'');
        sb.append(", mNickName = ").append(mNickName);
        sb.append('}');
        return sb.toString();
    }
}
