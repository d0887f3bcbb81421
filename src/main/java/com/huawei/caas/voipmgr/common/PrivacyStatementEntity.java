/*
 * Carries a device's answer to the privacy statement: the account, the device, the device type,
 * whether the user agreed, and the statement's version and update time. isValid joins the checks
 * with &&, so it stops at the first failure. Each private helper logs an error under TAG before
 * returning false, so at most one such error is logged per call.
 */
package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

import com.huawei.usp.UspLog;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * 隐私声明的Entity
 *
 */
public class PrivacyStatementEntity {
    /**
     * The log tag for the three private validation helpers.
     */
    private static final String TAG = "PrivacyStatementEntity";
    private String accountId;
    private String deviceId;
    private int deviceType;
    /**
     * The setter for this flag is named setAgreePrivacyStatement, without the "is".
     */
    private boolean isAgreePrivacyStatement;
    private String privacyStatementVersion;
    private String privacyStatementUpdateTime;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isAgreePrivacyStatement() {
        return isAgreePrivacyStatement;
    }

    public void setAgreePrivacyStatement(boolean isAgreePrivacyStatement) {
        this.isAgreePrivacyStatement = isAgreePrivacyStatement;
    }

    public String getPrivacyStatementVersion() {
        return privacyStatementVersion;
    }

    public void setPrivacyStatementVersion(String privacyStatementVersion) {
        this.privacyStatementVersion = privacyStatementVersion;
    }

    public String getPrivacyStatementUpdateTime() {
        return privacyStatementUpdateTime;
    }

    public void setPrivacyStatementUpdateTime(String privacyStatementUpdateTime) {
        this.privacyStatementUpdateTime = privacyStatementUpdateTime;
    }

    /**
     * The order is account, device id, device type, agreement, version, then update time. Because
     * && stops at the first false, a missing version is never reported when the agreement flag is
     * already false.
     */
    public boolean isValid() {
        return RegexUtils.validateAccountId(accountId, true)
                && RegexUtils.validateDeviceIdPresent(deviceId)
                && RegexUtils.validatePort(deviceType, true)
                && isAgreePrivacyStatementValid(isAgreePrivacyStatement)
                && isPrivacyStatementVersionValid(privacyStatementVersion)
                && isPrivacyStatementUpdateTimeValid(privacyStatementUpdateTime);
    }

    @Override
    public String toString() {
        // The privacy fields are appended as they are, without RemoteIdFormatter, and they come in
        // a different order from the field list.
        return new StringBuilder().append("PrivacyStatementEntity{")
                .append("accountId = ").append(RemoteIdFormatter.format(accountId))
                .append(", deviceId = ").append(RemoteIdFormatter.format(deviceId))
                .append(", deviceType = ").append(deviceType)
                .append(", privacyStatementUpdateTime = ").append(privacyStatementUpdateTime)
                .append(", privacyStatementVersion = ").append(privacyStatementVersion)
                .append(", isAgreePrivacyStatement = ").append(isAgreePrivacyStatement)
                .append('}')
                .toString();
    }

    /**
     * Only true passes. A false value, including the default when the setter was never called,
     * logs an error and fails the check.
     */
    private boolean isAgreePrivacyStatementValid(boolean isAgreePrivacy) {
        if (!isAgreePrivacy) {
            UspLog.e(TAG, "Param (isAgreePrivacy) validate fail."
                    + "It is must be true");
            return false;
        }

        return true;
    }

    private boolean isPrivacyStatementVersionValid(String statementVersion) {
        // TextUtils.isEmpty is true for both null and "", so either one fails. Any other string
        // passes, because its format is not checked.
        if (TextUtils.isEmpty(statementVersion)) {
            UspLog.e(TAG, "Param (statementVersion) validate fail."
                    + "It is can not be null or empty");
            return false;
        }

        return true;
    }

    private boolean isPrivacyStatementUpdateTimeValid(String statementUpdateTime) {
        // Like the version check, this only requires a non-null, non-empty string and does not
        // parse it as a time.
        if (TextUtils.isEmpty(statementUpdateTime)) {
            UspLog.e(TAG, "Param (statementUpdateTime) validate fail."
                    + "It is can not be null or empty");
            return false;
        }

        return true;
    }
}
