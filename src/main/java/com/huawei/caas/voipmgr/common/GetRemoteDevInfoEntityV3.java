/*
 * Extends the device-info query with a query type and a list of com versions. queryType starts as
 * the name of QueryTypeEnum.PHONENUMBER and can be overwritten, and phone numbers are normalised
 * as they are set. isValid adds a non-null comVersions requirement to the account, device type and
 * list-size checks. toString masks the account, device id and numbers but prints the versions,
 * scenario and query type as they are.
 */
package com.huawei.caas.voipmgr.common;

import java.util.ArrayList;
import java.util.List;

import app.core.PhoneNumberFormatter;
import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class GetRemoteDevInfoEntityV3 {
    private static final int MAXNUM = 50;
    private String accountId;
    /**
     * Set at construction, so a caller that never calls setQueryType still sends the phone-number
     * query type.
     */
    private String queryType = QueryTypeEnum.PHONENUMBER.getName();
    private List<String> phoneNumbers;
    private Integer deviceType;
    private String deviceId;
    private List<Integer> comVersions;
    private Short triggeredScenario;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Ignores null and keeps the earlier list. Otherwise it copies into a new list, formatting
     * each entry, so the stored numbers never share the caller's list.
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

    public List<Integer> getComVersions() {
        return comVersions;
    }

    public void setComVersions(List<Integer> comVersions) {
        this.comVersions = comVersions;
    }

    public Short getTriggeredScenario() {
        return triggeredScenario;
    }

    public void setTriggeredScenario(Short triggeredScenario) {
        this.triggeredScenario = triggeredScenario;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getQueryType() {
        return queryType;
    }

    /**
     * comVersions must be non-null but may be empty, and the number list is bounded by MAXNUM of
     * 50. queryType, deviceId and triggeredScenario are not checked.
     */
    public boolean isValid() {
        return RegexUtils.validateAccountId(accountId, false)
            && RegexUtils.validatePort(deviceType, false)
            && RegexUtils.validateListSize(phoneNumbers, MAXNUM)
            && comVersions != null;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("GetRemoteDevInfoEntityV3{")
            .append("accountId = ").append(RemoteIdFormatter.format(accountId))
            .append(", phoneNumbers = ").append(RemoteIdFormatter.format(phoneNumbers == null
                ? null : phoneNumbers.toString()))
            .append(", deviceType = ").append(deviceType)
            .append(", deviceId = ").append(RemoteIdFormatter.format(deviceId))
            .append(", comVersions = ").append(comVersions == null ? null : comVersions.toString())
            .append(", triggeredScenario = ").append(triggeredScenario)
            .append(", queryType = ").append(queryType)
            .append('}')
            .toString();
    }
}
