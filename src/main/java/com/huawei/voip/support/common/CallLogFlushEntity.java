/*
 * Holds a local account id, call type and log state as strings. They sit under the Gson keys
 * localAccountId, callType and logState, the same keys CallInfoEntity uses for those fields.
 */
package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

public class CallLogFlushEntity extends BaseEntity{
    @SerializedName("localAccountId")
    private String mLocalAccountId;
    /**
     * Plain text, not the CallInfoEntity.CallType enum, so any value is stored as given.
     */
    @SerializedName("callType")
    private String mCallType;
    @SerializedName("logState")
    private String mLogState;

    private static final long serialVersionUID = 4443796726423638783L;

    public void setLocalAccountId(String localAccountId) {
        mLocalAccountId = localAccountId;
    }

    public String getLocalAccountId() {
        return mLocalAccountId;
    }

    public void setCallType(String callType) {
        mCallType = callType;
    }

    public String getCallType() {
        return mCallType;
    }

    public String getLogState() {
        return mLogState;
    }

    public void setLogState(String logState) {
        mLogState = logState;
    }

    /**
     * Null fields print as null. The output starts with CallInfoEntity{, so its text looks like
     * that class's output.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CallInfoEntity{");
        sb.append("mLocalAccountId = ").append(mLocalAccountId).append('\'')
            .append("mCallType = ").append(mCallType).append('\'')
            .append(", mLogState = ").append(mLogState).append('}');
        return sb.toString();
    }
}
