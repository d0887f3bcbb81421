/*
 * Carries the data for deleting a bound number: an account id, a call number and an integer delete
 * flag. Gson's @SerializedName maps them to the JSON keys accountId, callNumber and delFlag. The
 * accessors hold no logic, and toString joins all three fields for logging.
 */
package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * set voip delete  entity info
 *
 */
public class SetVoipDeleteEntity extends BaseEntity {
    /**
     * serial ID
     */
    private static final long serialVersionUID = -8646165099549785756L;

    /**
     * account ID
     */
    @SerializedName("accountId")
    private String mAccountId;

    /**
     * bind phone number
     */
    @SerializedName("callNumber")
    private String mCallNumber;

    /**
     * bind phone number delete flag
     */
    @SerializedName("delFlag")
    private int mDelFlag;

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getCallNumber() {
        return mCallNumber;
    }

    public void setCallNumber(String callNumber) {
        mCallNumber = callNumber;
    }

    /**
     * Until this is called or the JSON supplies delFlag, the flag keeps Java's default of 0.
     */
    public void setDelFlag(int delFlag) {
        mDelFlag = delFlag;
    }

    public int getDelFlag() {
        return mDelFlag;
    }
    @Override
    public String toString() {
        return "SetVoipDeleteEntity{" + "mAccountId = " + mAccountId + '\'' + ", mCallNumber = "
                + mCallNumber + '\'' + ", mDelFlag = " + mDelFlag + '}';
    }
}
