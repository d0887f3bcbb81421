package com.huawei.caas.contacts.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * Request for the call logs of a device between two times (server time format).
 */
public class QueryCallLogEntity {
    private String accountId;

    private String deviceId;

    private Integer deviceType;

    private String startTime;

    private String endTime;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isValid() {
        return RegexUtils.validateAccountId(accountId, true) && RegexUtils.validateDeviceIdPresent(deviceId)
            && RegexUtils.validatePort(deviceType, true) && RegexUtils.hasText(startTime) && RegexUtils.hasText(endTime);
    }

    @Override
    public String toString() {
        return "QueryCallLogEntity{"
            + "accountId = " + RemoteIdFormatter.formatValue(accountId)
            + ", deviceId = " + RemoteIdFormatter.formatValue(deviceId)
            + ", deviceType = " + deviceType
            + ", startTime = " + RemoteIdFormatter.formatValue(startTime)
            + ", endTime = " + RemoteIdFormatter.formatValue(endTime) + '}';
    }
}
