/*
 * Builds a request that queries the contact abilities of up to 500 phone numbers for an account,
 * device and device type, together with a list of com versions. Numbers are formatted one by one
 * as they are set, and isValid checks every required field, including the list size limit.
 * toString reports only how many numbers and versions there are, not their values.
 */
package com.huawei.caas.contacts.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.core.PhoneNumberFormatter;
import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * trigger contact ability query Entity
 */

public class TriggerContactAbilityQueryEntity {
    /**
     * Upper bound on the phoneNumberList size, passed to RegexUtils.validateListSize in isValid.
     */
    private static final int MAXNUM = 500;

    /**
     * Mandatory parameter
     * Account identifier
     */
    private String accountId;

    /**
     * Mandatory parameter
     * Device identifier
     */
    private String deviceId;

    /**
     * Mandatory parameter
     * Device type
     */
    private Integer deviceType;

    /**
     * Mandatory parameter
     * phone number
     * The maximum number of lists is 500.
     */
    private List<String> phoneNumberList;

    /**
     * Mandatory parameter
     * com Version
     */
    private List<Integer> comVersions;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getDeviceType() {
        return this.deviceType;
    }

    /**
     * A null argument returns early and leaves any earlier list untouched. Otherwise a new list is
     * built, so later changes to the caller's list do not reach this entity, and each number is
     * passed through PhoneNumberFormatter.formatPhoneNumber in order, duplicates included.
     */
    public void setPhoneNumbers(List<String> phoneNumbers) {
        if (phoneNumbers == null) {
            return;
        }
        this.phoneNumberList = new ArrayList<>();
        for (String phoneNumber : phoneNumbers) {
            this.phoneNumberList.add(PhoneNumberFormatter.formatPhoneNumber(phoneNumber));
        }
    }

    public List<String> getPhoneNumbers() {
        return this.phoneNumberList;
    }

    public void setComVersions(List<Integer> comVersions) {
        this.comVersions = comVersions;
    }

    public List<Integer> getComVersions() {
        return this.comVersions;
    }

    public boolean isValid() {
        // deviceId only has to be non-empty by TextUtils.isEmpty here, rather than passing
        // validateDeviceIdPresent; comVersions must be non-null but may be empty.
        return RegexUtils.validateAccountId(accountId, true)
                && !TextUtils.isEmpty(deviceId)
                && RegexUtils.validatePort(deviceType, true)
                && RegexUtils.validateListSize(phoneNumberList, MAXNUM)
                && comVersions != null;
    }

    @Override
    public String toString() {
        // Counts replace contents, so a list of three numbers prints as "phoneNumber num = 3", and
        // a null list prints as 0.
        return "TriggerContactAbilityQueryEntity{"
                + "accountId = " + RemoteIdFormatter.formatValue(accountId)
                + ", deviceId = " + RemoteIdFormatter.formatValue(deviceId)
                + ", deviceType = " + deviceType
                + ", phoneNumber num = " + (phoneNumberList == null ? 0 : phoneNumberList.size())
                + ", comVersion num = " + (comVersions != null ? comVersions.size() : 0)
                + '}';
    }
}
