package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * get call log entity
 *
 */
public class GetCallLogEntity extends BaseEntity {
    private static final long serialVersionUID = -192603759777614670L;

    /**
     * local account id
     */
    @SerializedName("localAccountId")
    private String mLocalAccountId;

    /**
     * call log id
     */
    @SerializedName("callLogId")
    private String mCallLogId;

    /**
     * log number
     */
    @SerializedName("number")
    private int mNumber;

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
     * get call log id
     *
     * @return string call log id
     */
    public String getCallLogId() {
        return mCallLogId;
    }

    /**
     * set call log id
     *
     * @param callLogId
     */
    public void setCallLogId(String callLogId) {
        // The call log id is a String under callLogId and is stored as given, with no check.
        this.mCallLogId = callLogId;
    }

    /**
     * set logs numbers
     *
     * @param number
     */
    public void setNumber(int number) {
        // The count is an int under the JSON key number, so it stays 0 when that key is absent.
        this.mNumber = number;
    }

    /**
     * get numbers
     *
     * @return number
     */
    public int getNumber() {
        return mNumber;
    }

    @Override
    public String toString() {
        // toString prints all three fields of this entity.
        return "GetCallLogEntity{" +
                "mLocalAccountId = " + mLocalAccountId +
                '\'' +
                ", mCallLogId = " + mCallLogId +
                '\'' +
                ", mNumber = " + mNumber +
                '}';
    }
}
