/*
 * Carries the data for modifying a call package: the account and device it targets, three
 * remaining-time counters and a nested CallPackageEntity, each set and read through plain
 * accessors. isValid checks only the account and device identifiers, so the counters and the
 * nested package may hold any value, including the default zero or null. toString builds a log
 * line in which every value is first passed through RemoteIdFormatter.formatValue.
 */
package com.huawei.caas.contacts.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * Modify Call Package Entity
 */

public class ModCallPackageEntity {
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
     * remaining PSTN time
     */
    private int remainingPSTNTime;

    /**
     * remaining audio time
     */
    private int remainingAudioTime;

    /**
     * remaining video time
     */
    private int remainingVideoTime;

    /**
     * mobile number package list
     */
    private CallPackageEntity callPackageList;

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

    public void setRemainingPSTNTime(int remainingPSTNTime) {
        this.remainingPSTNTime = remainingPSTNTime;
    }

    public int getRemainingPSTNTime() {
        return this.remainingPSTNTime;
    }

    public void setRemainingAudioTime(int remainingAudioTime) {
        this.remainingAudioTime = remainingAudioTime;
    }

    public int getRemainingAudioTime() {
        return this.remainingAudioTime;
    }

    public void setRemainingVideoTime(int remainingVideoTime) {
        this.remainingVideoTime = remainingVideoTime;
    }

    public int getRemainingVideoTime() {
        return this.remainingVideoTime;
    }

    /**
     * Stores the reference as given, with no copy; null is accepted and is handled by toString.
     */
    public void setCallPackageList(CallPackageEntity callPackageList) {
        this.callPackageList = callPackageList;
    }

    public CallPackageEntity getCallPackageList() {
        return this.callPackageList;
    }

    /**
     * Short-circuits: validateAccountId runs with its flag true, and a failing account identifier
     * stops the check before validateDeviceIdPresent is called.
     */
    public boolean isValid() {
        return RegexUtils.validateAccountId(accountId, true)
                && RegexUtils.validateDeviceIdPresent(deviceId);
    }

    @Override
    public String toString() {
        // The int counters are turned into strings with String.valueOf so they go through the same
        // formatter as the text fields; for example a remainingAudioTime of 30 is passed as "30".
        // A null package is handed over as null instead of calling toString on it.
        return "ModCallPackageEntity{"
                + "accountId = " + RemoteIdFormatter.formatValue(accountId)
                + ", deviceId = " + RemoteIdFormatter.formatValue(deviceId)
                + ", remainingPSTNTime = " + RemoteIdFormatter.formatValue(String.valueOf(remainingPSTNTime))
                + ", remainingAudioTime = " + RemoteIdFormatter.formatValue(String.valueOf(remainingAudioTime))
                + ", remainingVideoTime = " + RemoteIdFormatter.formatValue(String.valueOf(remainingVideoTime))
                + ", callPackageList = " + RemoteIdFormatter.formatValue(callPackageList == null
                ? null : callPackageList.toString())
                + '}';
    }
}
