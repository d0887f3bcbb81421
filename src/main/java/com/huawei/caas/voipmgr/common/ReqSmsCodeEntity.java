/*
 * Collects the fields of an SMS code request: account, device, phone number, retry count, device
 * type and language. The phone number is formatted on write by PhoneNumberFormatter. isValid then
 * checks the three identifying fields, and toString routes those same three through
 * RemoteIdFormatter while printing the rest directly.
 */
package com.huawei.caas.voipmgr.common;

import app.core.PhoneNumberFormatter;
import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * Request of an sms code
 */
public class ReqSmsCodeEntity {
    private String accountId;
    private String deviceId;
    private String phoneNumber;
    /**
     * Boxed types let retryTimes and deviceType stay null when not supplied; isValid does not
     * inspect them.
     */
    private Integer retryTimes;
    private Integer deviceType;
    private String language;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = PhoneNumberFormatter.formatPhoneNumber(phoneNumber);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(Integer retryTimes) {
        this.retryTimes = retryTimes;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isValid() {
        // The checks short-circuit in order, so an invalid accountId returns false without looking
        // at deviceId or phoneNumber. The second argument to validateAccountId is fixed at true.
        return RegexUtils.validateAccountId(accountId, true)
                && RegexUtils.validateDeviceIdPresent(deviceId)
                && RegexUtils.validatePhoneNumber(phoneNumber);
    }

    @Override
    public String toString() {
        return "ReqSmsCodeEntity{"
            + "accountId = " + RemoteIdFormatter.format(accountId)
            + ", deviceId = " + RemoteIdFormatter.format(deviceId)
            + ", phoneNumber = " + RemoteIdFormatter.format(phoneNumber)
            + ", retryTimes = " + retryTimes
            + ", deviceType = " + deviceType
            + ", language = " + language
            + '}';
    }
}
