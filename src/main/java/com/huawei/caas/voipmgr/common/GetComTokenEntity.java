package com.huawei.caas.voipmgr.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * get Com Token Entity
 *
 */
public class GetComTokenEntity {
    private String accountId;

    private Integer deviceType;

    private String deviceId;

    private String deviceComId;


    /***
     * setAccountId
     * @param accountId accountId to be set
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * getAccountId
     *
     * @return accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * setDeviceType
     *
     * @param type device type
     */
    public void setDeviceType(Integer type) {
        deviceType = type;
    }

    /**
     * getDeviceType
     *
     * @return DeviceType
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     * setDeviceId
     *
     * @param deviceId device id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * getDeviceId
     *
     * @return DeviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * setLocalComId
     *
     * @param comId Local comId
     */
    public void setLocalComId(String comId) {
        // Writes deviceComId. The get/setLocalComId names differ from the field name, so
        // serialized output uses "deviceComId".
        deviceComId = comId;
    }
    /**
     * getLocalComId
     *
     * @return LocalComId
     */
    public String getLocalComId() {
        return deviceComId;
    }

    /**
     * Check the input parameter validity.
     *
     * @return true if accountId, deviceId and deviceType are valid, else return false
     */
    public boolean isValid() {
        // deviceComId is not part of this check. Both validateAccountId and validatePort receive
        // true here, unlike AccountIdEntity and GetCapabiltyEntity, which pass false.
        return RegexUtils.validateAccountId(accountId, true)
                && RegexUtils.validateDeviceIdPresent(deviceId) && RegexUtils.validatePort(deviceType, true);
    }

    /**
     * print data
     *
     * @return String
     */
    @Override
    public String toString() {
        // accountId, deviceId and deviceComId are masked; deviceType prints as is.
        return "GetComTokenEntity{" + "accountId = " + RemoteIdFormatter.formatRemoteId(accountId)
                + "deviceId = " + RemoteIdFormatter.formatRemoteId(deviceId) + "deviceType = "
                + deviceType + "deviceComId = " + RemoteIdFormatter.formatRemoteId(deviceComId) + '}';
    }
}
