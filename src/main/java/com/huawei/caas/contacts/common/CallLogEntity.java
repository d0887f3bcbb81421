/*
 * Describes one call record: local and remote communication IDs, the remote number and account,
 * and numeric codes for device type, direction, call type, duration, reason and state. The remote
 * number is normalized by PhoneNumberFormatter when it is set. toString passes the identifiers
 * through RemoteIdFormatter.formatValue and prints the numeric fields and callReason directly.
 */
package com.huawei.caas.contacts.common;

import app.core.PhoneNumberFormatter;
import app.core.RemoteIdFormatter;

public class CallLogEntity {
    /**
     * Has a getter but no setter here, and toString leaves it out.
     */
    private Long callLogId;
    private String localDeviceComId;
    private String remoteDeviceComId;
    private String remotePhoneNumber;
    /**
     * The primitive int fields default to 0 when never set, whereas callLogId, callStartTime,
     * logState and the String fields stay null.
     */
    private int remoteDeviceType;
    private int callDirection;
    private int callType;
    private Long callStartTime;
    private int callDuration;
    private String callReason;
    /**
     * Nullable state code; CallLogModEntry pairs the same kind of logState with a callLogId, and
     * ModCallLogEntity collects those pairs.
     */
    private Integer logState;
    private String remoteAccountId;

    public Long getCallLogId() {
        return callLogId;
    }

    public void setLocalDeviceComId(String localDeviceComId) {
        this.localDeviceComId = localDeviceComId;
    }

    public String getLocalDeviceComId() {
        return localDeviceComId;
    }

    public void setRemoteDeviceComId(String remoteDeviceComId) {
        this.remoteDeviceComId = remoteDeviceComId;
    }

    public String getRemoteDeviceComId() {
        return remoteDeviceComId;
    }

    public void setRemotephoneNumber(String remotePhoneNumber) {
        // The number is stored already formatted, so getRemotephoneNumber returns the formatted
        // text, not the argument as given.
        this.remotePhoneNumber = PhoneNumberFormatter.formatPhoneNumber(remotePhoneNumber);
    }

    public String getRemotephoneNumber() {
        return remotePhoneNumber;
    }

    public void setRemoteDeviceType(int remoteDeviceType) {
        this.remoteDeviceType = remoteDeviceType;
    }

    public int getRemoteDeviceType() {
        return remoteDeviceType;
    }

    public void setCallDirection(int callDirection) {
        this.callDirection = callDirection;
    }

    public int getCallDirection() {
        return callDirection;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallStartTime(Long callStartTime) {
        this.callStartTime = callStartTime;
    }

    public Long getCallStartTime() {
        return callStartTime;
    }

    public void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }

    public int getCallDuration() {
        return callDuration;
    }

    public void setCallReason(String callReason) {
        this.callReason = callReason;
    }

    public String getCallReason() {
        return callReason;
    }

    public void setLogState(Integer logState) {
        this.logState = logState;
    }

    public Integer getLogState() {
        return logState;
    }

    public void setRemoteAccountId(String remoteAccountId) {
        this.remoteAccountId = remoteAccountId;
    }

    public String getRemoteAccountId() {
        return remoteAccountId;
    }

    @Override
    public String toString() {
        return "CallLogEntity{"
                + ", localDeviceComId = " + RemoteIdFormatter.formatValue(localDeviceComId)
                + ", remoteDeviceComId = " + RemoteIdFormatter.formatValue(remoteDeviceComId)
                + ", remotePhoneNumber = " + RemoteIdFormatter.formatValue(remotePhoneNumber)
                + ", remoteDeviceType = " + remoteDeviceType
                + ", callDirection = " + callDirection
                + ", callType = " + callType
                + ", callStartTime = " + callStartTime
                + ", callDuration = " + callDuration
                + ", callReason = " + callReason
                + ", logState = " + logState
                + ", remoteAccountId = " + RemoteIdFormatter.formatValue(remoteAccountId) + '}';
    }
}
