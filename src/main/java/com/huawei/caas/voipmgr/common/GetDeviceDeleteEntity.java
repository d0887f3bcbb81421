/*
 * Carries a request naming one account and device plus a second device type and id to delete, and
 * checks them before use. Fields are filled through setters, isValid runs each one through
 * RegexUtils, and toString masks the account and both device ids with RemoteIdFormatter so the
 * text can be logged.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class GetDeviceDeleteEntity {
    private String accountId;

    private int deviceType;

    private String deviceId;

    private int deleteDeviceType;

    private String deleteDeviceId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeleteDeviceType() {
        return deleteDeviceType;
    }

    public void setDeleteDeviceType(int deleteDeviceType) {
        this.deleteDeviceType = deleteDeviceType;
    }

    public String getDeleteDeviceId() {
        return deleteDeviceId;
    }

    public void setDeleteDeviceId(String deleteDeviceId) {
        this.deleteDeviceId = deleteDeviceId;
    }

    /**
     * Short-circuits left to right. The requesting pair and the target pair get the same two
     * checks, so the request fails if either device's type or id is rejected. Once one check
     * fails, the later ones are skipped.
     */
    public boolean isValid() {
        return RegexUtils.validateAccountId(accountId, true)
            && RegexUtils.validatePort(deviceType, true)
            && RegexUtils.validateDeviceIdPresent(deviceId)
            && RegexUtils.validatePort(deleteDeviceType, true)
            && RegexUtils.validateDeviceIdPresent(deleteDeviceId);
    }

    @Override
    public String toString() {
        return new StringBuilder("GetDeviceDeleteEntity{")
            .append("accountId = ").append(RemoteIdFormatter.format(accountId))
            .append("deviceType = ").append(deviceType)
            .append("deviceId = ").append(RemoteIdFormatter.format(deviceId))
            .append("deleteDevType = ").append(deleteDeviceType)
            .append("deleteDevId = ").append(RemoteIdFormatter.format(deleteDeviceId))
            .append('}').toString();
    }
}
