/*
 * Pairs an int log id with a CallInfoEntity. It has no SerializedName annotations, so any Gson
 * mapping uses the raw field names.
 */
package com.huawei.voip.support.common;

public class CallLogEntity extends BaseEntity {
    /**
     * An int, whereas CallInfoEntity carries its own callLogId as a String; this class keeps the
     * two separately.
     */
    private int mCallLogId;
    private CallInfoEntity mCallInfo;

    private static final long serialVersionUID = -4902981587840060407L;

    public void setCallLogId(int callLogId) {
        mCallLogId = callLogId;
    }

    public int getCallLogId() {
        return mCallLogId;
    }

    public void setCallInfo(CallInfoEntity callInfo) {
        mCallInfo = callInfo;
    }

    public CallInfoEntity getCallInfo() {
        return mCallInfo;
    }

    @Override
    public String toString() {
        // mCallInfo may be unset; it is then written as null.
        StringBuilder sb = new StringBuilder("CallLogEntity{");
        sb.append("mCallLogId = ").append(mCallLogId).append('\'')
            .append(", mCallInfo = ").append(mCallInfo).append('}');
        return sb.toString();
    }
}
