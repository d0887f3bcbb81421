/*
 * Holds one call-log record as twelve string fields, which CallLogDao stores in the FAMILY-CALLLOG
 * table. CallLogDao's readEntity builds a record from a cursor row through the full constructor.
 * Its other readEntity refills an existing instance through the setters. Every field, including
 * time and duration, is kept as text, so any parsing or formatting happens outside this class.
 */
package com.huawei.hilink.database.table;

/**
 * call log entity.
 */
public class CallLog {
    /**
     * Primary key of the row, stored in column CALL_LOG_ID. CallLogDao treats a null id as an
     * entity with no key. Inserting a record with a null id breaks the table's NOT NULL
     * constraint.
     */
    private String callLogId;
    private String localAccountId;
    private String localCallNumber;
    private String localDeviceId;
    private String peerAccountId;
    private String peerCallNumber;
    private String peerDeviceId;
    private String callType;
    /**
     * Call time and duration are plain strings with no format enforced here, so sorting or
     * comparing them in SQL is textual, not numeric.
     */
    private String callTime;
    private String callDuration;
    private String callState;
    private String logState;

    /**
     * Parameter order must match the column indexes 0 to 11 in CallLogDao.Properties, because
     * readEntity passes cursor values by position. Swapping two arguments here would silently swap
     * those fields on every load.
     */
    public CallLog(String callLogId, String localAccountId, String localCallNumber, String localDeviceId, String peerAccountId, String peerCallNumber, String peerDeviceId, String callType, String callTime, String callDuration, String callState, String logState) {
        this.callLogId = callLogId;
        this.localAccountId = localAccountId;
        this.localCallNumber = localCallNumber;
        this.localDeviceId = localDeviceId;
        this.peerAccountId = peerAccountId;
        this.peerCallNumber = peerCallNumber;
        this.peerDeviceId = peerDeviceId;
        this.callType = callType;
        this.callTime = callTime;
        this.callDuration = callDuration;
        this.callState = callState;
        this.logState = logState;
    }

    /**
     * Leaves every field null, to be filled later through the setters.
     */
    public CallLog() {
    }

    public String getCallLogId() {
        return this.callLogId;
    }

    public void setCallLogId(String callLogId) {
        this.callLogId = callLogId;
    }

    public String getLocalAccountId() {
        return this.localAccountId;
    }

    public void setLocalAccountId(String localAccountId) {
        this.localAccountId = localAccountId;
    }

    public String getLocalCallNumber() {
        return this.localCallNumber;
    }

    public void setLocalCallNumber(String localCallNumber) {
        this.localCallNumber = localCallNumber;
    }

    public String getLocalDeviceId() {
        return this.localDeviceId;
    }

    public void setLocalDeviceId(String localDeviceId) {
        this.localDeviceId = localDeviceId;
    }

    public String getPeerAccountId() {
        return this.peerAccountId;
    }

    public void setPeerAccountId(String peerAccountId) {
        this.peerAccountId = peerAccountId;
    }

    public String getPeerCallNumber() {
        return this.peerCallNumber;
    }

    public void setPeerCallNumber(String peerCallNumber) {
        this.peerCallNumber = peerCallNumber;
    }

    public String getPeerDeviceId() {
        return this.peerDeviceId;
    }

    public void setPeerDeviceId(String peerDeviceId) {
        this.peerDeviceId = peerDeviceId;
    }

    public String getCallType() {
        return this.callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallTime() {
        return this.callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getCallDuration() {
        return this.callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getCallState() {
        return this.callState;
    }

    public void setCallState(String callState) {
        this.callState = callState;
    }

    public String getLogState() {
        return this.logState;
    }

    public void setLogState(String logState) {
        this.logState = logState;
    }
}
