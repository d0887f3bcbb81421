/*
 * Builds an RCS SMS code request on top of BaseRcsEntity, adding a retry count and formatting the
 * inherited phoneNumber field through PhoneNumberFormatter when it is set.
 */
package com.huawei.caas.voipmgr.common;

import app.core.PhoneNumberFormatter;
import app.core.RegexUtils;

/**
 * Request of an RCS sms code
 */
public class ReqRcsSmsCodeEntity extends BaseRcsEntity {
    private Integer retryTimes;

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = PhoneNumberFormatter.formatPhoneNumber(phoneNumber);
    }

    public void setRetryTimes(Integer retryTimes) {
        this.retryTimes = retryTimes;
    }

    public Integer getRetryTimes() {
        return retryTimes;
    }

    @Override
    public boolean isValid() {
        // Only deviceId and phoneNumber are checked; retryTimes may be null or any value.
        return RegexUtils.validateDeviceIdPresent(deviceId) && RegexUtils.validatePhoneNumber(phoneNumber);
    }

    @Override
    public String toString() {
        // The parent's text is embedded inside this class's braces, followed by retryTimes.
        return "ReqRcsSmsCodeEntity{"
            + super.toString()
            + ", retryTimes = " + retryTimes
            + '}';
    }
}
