/*
 * Gathers a device-info query for up to 50 phone numbers, together with the asking account, device
 * and a trigger scenario code. setPhoneNumbers normalises the numbers on the way in, and isValid
 * checks the account, device type and list size. toString masks the account, device id and number
 * list while printing the type and scenario plainly.
 */
package com.huawei.caas.voipmgr.common;

import java.util.ArrayList;
import java.util.List;

import app.core.PhoneNumberFormatter;
import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class GetRemoteDevInfoEntity {
    /**
     * Cap on the number list, enforced by validateListSize in isValid.
     */
    private static final int MAXNUM = 50;
    private String accountId;
    private List<String> phoneNumbers;
    private Integer deviceType;
    private String deviceId;
    private Short triggeredScenario;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Null leaves the current list untouched; any other list is replaced by a fresh copy whose
     * entries are each run through PhoneNumberFormatter.
     */
    public void setPhoneNumbers(List<String> phoneNumbers) {
        if (phoneNumbers == null) {
            return;
        }
        this.phoneNumbers = new ArrayList<>();
        for (String phone : phoneNumbers) {
            this.phoneNumbers.add(PhoneNumberFormatter.formatPhoneNumber(phone));
        }
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Short getTriggeredScenario() {
        return triggeredScenario;
    }

    public void setTriggeredScenario(Short triggeredScenario) {
        this.triggeredScenario = triggeredScenario;
    }

    /**
     * deviceId and triggeredScenario take no part in the check, so either may be null in a valid
     * object.
     */
    public boolean isValid() {
        return RegexUtils.validateAccountId(accountId, false)
            && RegexUtils.validatePort(deviceType, false)
            && RegexUtils.validateListSize(phoneNumbers, MAXNUM);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("GetRemoteDevInfoEntity{")
            .append("accountId = ").append(RemoteIdFormatter.format(accountId))
            .append(", phoneNumbers = ").append(RemoteIdFormatter.format(phoneNumbers == null
                ? null : phoneNumbers.toString()))
            .append(", deviceType = ").append(deviceType)
            .append(", deviceId = ").append(RemoteIdFormatter.format(deviceId))
            .append(", triggeredScenario = ").append(triggeredScenario)
            .append('}').toString();
    }
}
