/*
 * Pairs a call log ID with a log state; ModCallLogEntity collects these entries. Both fields are
 * nullable wrappers, and toString prints them directly.
 */
package com.huawei.caas.contacts.common;

public class CallLogModEntry {
    private Long callLogId;
    private Integer logState;

    public void setCallLogId(Long callLogId) {
        this.callLogId = callLogId;
    }

    public Long getCallLogId() {
        return callLogId;
    }

    public void setLogState(Integer logState) {
        this.logState = logState;
    }

    public Integer getLogState() {
        return logState;
    }

    @Override
    public String toString() {
        return "CallLogModEntry{" + "callLogId = " + callLogId
                + ", logState = " + logState + '}';
    }
}
