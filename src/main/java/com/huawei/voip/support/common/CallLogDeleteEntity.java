/*
 * Pairs a local account id with a call log id, both strings, under the Gson keys localAccountId
 * and callLogId.
 */
package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

public class CallLogDeleteEntity extends BaseEntity{

    @SerializedName("localAccountId")
    private String mLocalAccountId;
    /**
     * Text, matching the callLogId key of CallInfoEntity rather than the int id in CallLogEntity.
     */
    @SerializedName("callLogId")
    private String mCallLogId;

    private static final long serialVersionUID = 4862599008518807621L;

    public void setLocalAccountId(String localAccountId) {
        mLocalAccountId = localAccountId;
    }

    public String getLocalAccountId() {
        return mLocalAccountId;
    }

    public void setCallLogId(String callLogId) {
        mCallLogId = callLogId;
    }

    public String getCallLogId() {
        return mCallLogId;
    }

    /**
     * Null fields print as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CallLogDeleteEntity{");
        sb.append("mLocalAccountId = ").append(mLocalAccountId).append('\'')
            .append(", mCallLogId = ").append(mCallLogId).append('}');
        return sb.toString();
    }
}
