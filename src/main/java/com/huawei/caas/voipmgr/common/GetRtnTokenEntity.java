/*
 * Holds the account, device type, device id and device com id for a token request, checks all four
 * through RegexUtils, and builds a masked log string.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class GetRtnTokenEntity {
    private String accountId;

    private Integer deviceType;

    private String deviceComId;

    private String deviceId;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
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
     * Stores into deviceComId; the setter and getter names differ from the field name, so search
     * for both when tracing this value.
     */
    public void setLocalComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getLocalComId() {
        return deviceComId;
    }

    /**
     * The device type is checked first, then the account, device id and com id; the first
     * rejection ends the evaluation.
     */
    public boolean isValid() {
        return RegexUtils.validatePort(deviceType, true)
            && RegexUtils.validateAccountId(accountId, true)
            && RegexUtils.validateDeviceIdPresent(deviceId)
            && RegexUtils.validateDeviceComId(deviceComId);
    }

    @Override
    public String toString() {
        // Only the type is printed as given; the three ids are masked.
        return new StringBuilder().append("GetRtnTokenEntity{")
            .append("accountId = ").append(RemoteIdFormatter.format(accountId))
            .append("deviceId = ").append(RemoteIdFormatter.format(deviceId))
            .append("deviceType = ").append(deviceType)
            .append("deviceComId = ").append(RemoteIdFormatter.format(deviceComId))
            .append('}').toString();
    }
}
