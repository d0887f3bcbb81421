package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * get call missed log entity
 *
 */
public class GetMissedCallLogEntity extends BaseEntity {
    private static final long serialVersionUID = -3798405925563881652L;
    /**
     * local account id
     */
    @SerializedName("localAccountId")
    private String mLocalAccountId;

    /**
     * call type
     */
    @SerializedName("callType")
    private String mCallType;

    /**
     * set local account id
     *
     * @param localAccountId
     */
    public void setLocalAccountId(String localAccountId) {
        this.mLocalAccountId = localAccountId;
    }

    /**
     * get local account id
     *
     * @return string  local account id
     */
    public String getLocalAccountId() {
        return mLocalAccountId;
    }

    /**
     * set logs callType
     *
     * @param callType
     */
    public void setCallType(String callType) {
        // Call type is a free String, and no allowed values are checked here.
        this.mCallType = callType;
    }

    /**
     * get callType
     *
     * @return String
     */
    public String getCallType() {
        return mCallType;
    }

    @Override
    public String toString() {
        // The printed text starts with GetCallLogEntity, the same prefix GetCallLogEntity uses, so
        // output from the two classes begins alike.
        return "GetCallLogEntity{" +
                "mLocalAccountId = " + mLocalAccountId +
                '\'' +
                ", mCallType = " + mCallType +
                '}';
    }
}
