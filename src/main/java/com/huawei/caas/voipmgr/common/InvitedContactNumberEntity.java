/*
 * Carries the account, device and phone number that an invitation text message was sent from or
 * to, as its comment says. setPhoneNumber stores the formatted form of the number. isValid checks
 * the account, device id, device type, device com id and phone number in that order and stops at
 * the first failure. toString passes every string field through RemoteIdFormatter.
 */
package com.huawei.caas.voipmgr.common;

import app.core.PhoneNumberFormatter;
import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * 邀请消息上传邀请短息给的哪个电话号的Entity
 *
 */
public class InvitedContactNumberEntity {
    private String accountId;
    private String deviceId;
    /**
     * An Integer, unlike the int used in the other entities, so it stays null until set, and
     * isValid hands that null to the check.
     */
    private Integer deviceType;
    private String deviceComId;
    private String phoneNumber;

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

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        // The formatting happens here, so isValid checks the formatted number rather than what the
        // caller passed in.
        this.phoneNumber = PhoneNumberFormatter.formatPhoneNumber(phoneNumber);
    }

    public boolean isValid() {
        if (!RegexUtils.validateAccountId(accountId, true)) {
            return false;
        }

        if (!RegexUtils.validateDeviceIdPresent(deviceId)) {
            return false;
        }

        if (!RegexUtils.validatePort(deviceType, true)) {
            return false;
        }

        if (!RegexUtils.validateDeviceComId(deviceComId)) {
            return false;
        }

        // The phone number is the last check, and its result is the method's result.
        return RegexUtils.validatePhoneNumber(phoneNumber);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("InvitedContactNumberEntity{")
                .append("accountId = ").append(RemoteIdFormatter.format(accountId))
                .append(", deviceId = ").append(RemoteIdFormatter.format(deviceId))
                .append(", deviceType = ").append(deviceType)
                .append(", deviceComId = ").append(RemoteIdFormatter.format(deviceComId))
                .append(", phoneNumber = ").append(RemoteIdFormatter.format(phoneNumber))
                .append('}')
                .toString();
    }
}
