/*
 * Gathers a capability query: the asking account, query type, device and up to 500 phone numbers.
 * setPhoneNumbers normalises each number through PhoneNumberFormatter as it stores them, isValid
 * checks the account, device type and list size, and toString masks the ids and the number list.
 */
package com.huawei.caas.voipmgr.common;

import java.util.ArrayList;
import java.util.List;

import app.core.PhoneNumberFormatter;
import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class GetRemoteCapaEntity {
    /**
     * Maximum number of phone numbers accepted by isValid through validateListSize.
     */
    private static final int MAXNUM = 500;

    private String accountId;

    private String queryType;

    private String deviceId;

    private Integer deviceType;

    private List<String> phoneNumbers;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * A null argument is ignored and keeps any earlier list. Otherwise a new list is built, so
     * later changes to the caller's list do not reach this object, and each entry is stored
     * formatted rather than as given.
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

    /**
     * queryType and deviceId are not checked here, so either may be null in a valid object.
     */
    public boolean isValid() {
        return RegexUtils.validateAccountId(accountId, false)
            && RegexUtils.validatePort(deviceType, false)
            && RegexUtils.validateListSize(phoneNumbers, MAXNUM);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("GetRemoteCapaEntity{")
            .append("accountId = ").append(RemoteIdFormatter.format(accountId))
            .append("queryType = ").append(queryType)
            .append("deviceId = ").append(RemoteIdFormatter.format(deviceId))
            .append("deviceType = ").append(deviceType)
            .append(", phoneNumbers = ").append(RemoteIdFormatter.format(phoneNumbers == null
            ? null : phoneNumbers.toString()))
            .append('}').toString();
    }
}
