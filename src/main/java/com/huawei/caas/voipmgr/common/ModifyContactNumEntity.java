/*
 * Carries a request to change an account's contact number: the account, the device, an operation
 * type, one phone number and an SMS code. The number is formatted when it is set. isValid checks
 * each field in order and ends with an SMS code check whose required flag depends on the operation
 * type.
 */
package com.huawei.caas.voipmgr.common;

import app.core.PhoneNumberFormatter;
import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * 修改主副联系号的Entity
 *
 */
public class ModifyContactNumEntity {
    private String accountId;
    private String deviceId;
    /**
     * Compared in isValid against the ordinal of OperationTypeEnum.ADD, so it holds an enum
     * position rather than a named value.
     */
    private int operationType;
    private String phoneNumber1;
    private String smsCode;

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

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getPhoneNumber1() {
        return phoneNumber1;
    }

    public void setPhoneNumber1(String phoneNumber1) {
        // The number is stored in formatted form, which is the form the phone number check sees.
        this.phoneNumber1 = PhoneNumberFormatter.formatPhoneNumber(phoneNumber1);
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public boolean isValid() {
        if (!RegexUtils.validateAccountId(accountId, true)) {
            return false;
        }

        if (!RegexUtils.validateDeviceIdPresent(deviceId)) {
            return false;
        }

        if (!RegexUtils.validateOperationType(operationType)) {
            return false;
        }

        if (!RegexUtils.validatePhoneNumber(phoneNumber1)) {
            return false;
        }

        // SMS校验码仅在添加号码时必填
        return RegexUtils.validateSmsCode(smsCode, OperationTypeEnum.ADD.ordinal() == operationType);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ModifyContactNumEntity{")
                .append("accountId = ").append(RemoteIdFormatter.format(accountId))
                .append(", deviceId = ").append(RemoteIdFormatter.format(deviceId))
                .append(", operationType = ").append(operationType)
                .append(", phoneNumber1 = ").append(RemoteIdFormatter.format(phoneNumber1))
                .append(", smsCode = ").append(RemoteIdFormatter.format(smsCode))
                .append('}')
                .toString();
    }
}
