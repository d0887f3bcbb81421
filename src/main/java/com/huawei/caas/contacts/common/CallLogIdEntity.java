/*
 * Wraps a single call log ID. DelCallLogEntity collects these to name call logs in its request,
 * and toString prints the ID unformatted.
 */
package com.huawei.caas.contacts.common;

public class CallLogIdEntity {
    private Long callLogId;

    public void setCallLogId(Long callLogId) {
        this.callLogId = callLogId;
    }

    public Long getCallLogId() {
        return callLogId;
    }

    @Override
    public String toString() {
        return "CallLogIdEntity{" + "callLogId = " + callLogId + '}';
    }
}
