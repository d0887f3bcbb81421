package com.huawei.caas.voipmgr.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * Request entity for getting the config.
 *
 */
public class GetConfigEntity {
    /**
     * local device id
     */
    private String deviceId;

    /**
     * accountId
     */
    private String accountId;

    /**
     * local comId
     */
    private String comId;

    /**
     * getDeviceId
     *
     * @return DeviceId
     */
    public String getDeviceId() {
        return deviceId;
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
     * getComId
     *
     * @return comId
     */
    public String getComId() {
        return comId;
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
     * set accountId
     *
     * @param accountId accountId to be set
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * set comId
     *
     * @param comId comId to be set to
     */
    public void setComId(String comId) {
        this.comId = comId;
    }

    /**
     * valid get config request
     *
     * @return true if accountId, deviceId and comId are valid, else return false
     */
    public boolean isValid() {
        // Unlike GetComTokenEntity, the comId is required here and checked with
        // validateDeviceComId. validateAccountId receives false.
        return RegexUtils.validateAccountId(accountId, false) && RegexUtils.validateDeviceIdPresent(deviceId)
                && RegexUtils.validateDeviceComId(comId);
    }

    @Override
    public String toString() {
        // All three fields are masked before printing.
        return "RegionUrlEntity{" + ", deviceId = " + RemoteIdFormatter.formatRemoteId(deviceId)
                + ", accountId = " + RemoteIdFormatter.formatRemoteId(accountId)
                + ", comId = " + RemoteIdFormatter.formatRemoteId(comId) + '}';
    }
}
