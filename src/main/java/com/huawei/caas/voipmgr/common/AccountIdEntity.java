/*
 * Carries one account identifier together with its device type, its account and device-notes
 * version numbers and a country-ISO check flag, each set and read through plain accessors. isValid
 * is the only check: it hands the account id and device type to RegexUtils and is true only when
 * both pass, so the version fields and the flag play no part in it. toString passes the account id
 * through RemoteIdFormatter.formatRemoteId before printing and prints the other fields as they
 * are.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

public class AccountIdEntity {
    private String accountId;

    private Integer deviceType;

    private Integer accountVer;

    private Integer deviceNotesVer;

    /**
     * A primitive, so it reads false until set, while the three Integer fields stay null until
     * set.
     */
    private boolean isForceCheckCountryIso;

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


    /***
     * valid accountId request
     * @return true if accountId and deviceType are valid, else return false
     */
    public boolean isValid() {
        // The device type check runs only when the account id passes, because && short-circuits;
        // both calls get false as their second argument.
        return RegexUtils.validateAccountId(accountId, false) && RegexUtils.validatePort(deviceType, false);
    }

    /**
     * getAccountVersion
     *
     * @return AccountVer
     */
    public Integer getAccountVersion() {
        return accountVer;
    }

    /**
     * setAccountVersion
     *
     * @param accountVer AccountVersion
     */
    public void setAccountVersion(Integer accountVer) {
        this.accountVer = accountVer;
    }

    /**
     * getDeviceNotesVersion
     *
     * @return DeviceNotesVer
     */
    public Integer getDeviceNotesVersion() {
        return deviceNotesVer;
    }

    /**
     * setDeviceNotesVersion
     *
     * @param deviceNotesVer DeviceNotesVersion
     */
    public void setDeviceNotesVersion(Integer deviceNotesVer) {
        this.deviceNotesVer = deviceNotesVer;
    }

    /**
     * getIsForceCheckCountryIso
     *
     * @return IsForceCheckCountryIso
     */
    public boolean getIsForceCheckCountryIso() {
        return isForceCheckCountryIso;
    }

    /**
     * setIsForceCheckCountryIso
     *
     * @param isForceCheckCountryIso isForceCheckCountryIso
     */
    public void setIsForceCheckCountryIso(boolean isForceCheckCountryIso) {
        this.isForceCheckCountryIso = isForceCheckCountryIso;
    }

    /**
     * print data
     *
     * @return String
     */
    @Override
    public String toString() {
        // Only accountId goes through the formatter here; a null version or device type prints as
        // the text null.
        return "AccountIdEntity{" + "accountId = " + RemoteIdFormatter.formatRemoteId(accountId) + ", devType = " +
                deviceType + ", accountVer = " + accountVer + ", deviceNotesVer = " + deviceNotesVer +
                ", isForceCheckCountryIso = " + isForceCheckCountryIso + '}';
    }
}
