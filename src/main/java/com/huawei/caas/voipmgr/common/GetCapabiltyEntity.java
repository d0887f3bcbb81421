package com.huawei.caas.voipmgr.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * get capability.
 *
 */
public class GetCapabiltyEntity {
    /**
     * accountID
     */
    private String accountId;

    /**
     * key is deviceType
     */
    private Integer deviceType;

    /**
     * key is deviceId
     */
    private String deviceId;

    /**
     * key is deviceModel
     */
    private String deviceModel;

    /***
     * set accountId
     * @param accountId accountId to be set
     */
    public void setAccountId(String accountId) {
        // Stored without checks; isValid() does the checking.
        this.accountId = accountId;
    }

    /**
     * get accountId
     *
     * @return return accountId
     */
    public String getAccountId() {
        return accountId;
    }


    /**
     * set deviceId
     *
     * @param deviceId deviceId to be set
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * get deviceId
     *
     * @return return deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * getDeviceModel
     *
     * @return deviceModel
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * setDeviceModel
     *
     * @param deviceModel device Model
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * set deviceType
     *
     * @param deviceType device type to set
     */
    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * get deviceType
     *
     * @return return deviceType
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     * valid capability request
     *
     * @return true if accountId, deviceId, deviceModel and deviceType are valid, else return false
     */
    public boolean isValid() {
        // All four fields are required. The && order means a failing accountId skips the later
        // checks. validateAccountId and validatePort receive false here, as in AccountIdEntity.
        return RegexUtils.validateAccountId(accountId,false) && RegexUtils.validateDeviceIdPresent(deviceId)
                && RegexUtils.validateDeviceModel(deviceModel) && RegexUtils.validatePort(deviceType, false);
    }
    @Override
    public String toString() {
        // The three identifier fields are masked; the device type prints as is.
        return "GetCapabiltyEntity{" + "accountId = " + RemoteIdFormatter.formatRemoteId(accountId) +
                ", devType = " + deviceType + ", deviceId = " + RemoteIdFormatter.formatRemoteId(deviceId) +
                ", deviceModel = " + RemoteIdFormatter.formatRemoteId(deviceModel) + '}';
    }
}
