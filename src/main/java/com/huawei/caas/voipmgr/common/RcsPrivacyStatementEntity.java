/*
 * A privacy-statement request built on BaseRcsEntity. It adds an agreement flag, the statement's
 * update time and the statement's version. isValid checks the inherited device fields with
 * RegexUtils, then the time, then the version. The time and version checks log through
 * LogInitializer when they reject a value.
 */
package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

import app.core.LogInitializer;
import app.core.RegexUtils;

public class RcsPrivacyStatementEntity extends BaseRcsEntity {
    private static final String TAG = "RcsPrivacyStatementEntity";

    /**
     * Starts false and is not checked by isValid, so both agreeing and declining produce a valid
     * request.
     */
    private boolean isAgreePrivacyStatement;

    /**
     * Privacy declaration update time
     */
    private Long privacyStatementUpdateTime;

    /**
     * Privacy declaration version
     */
    private String privacyStatementVersion;

    public boolean isAgreePrivacyStatement() {
        return isAgreePrivacyStatement;
    }

    public void setPrivacyStatementVersion(String privacyStatementVersion) {
        this.privacyStatementVersion = privacyStatementVersion;
    }

    public Long getPrivacyStatementUpdateTime() {
        return privacyStatementUpdateTime;
    }

    public void setAgreePrivacyStatement(boolean isAgreePrivacyStatement) {
        this.isAgreePrivacyStatement = isAgreePrivacyStatement;
    }

    public String getPrivacyStatementVersion() {
        return privacyStatementVersion;
    }

    public void setPrivacyStatementUpdateTime(Long privacyStatementUpdateTime) {
        this.privacyStatementUpdateTime = privacyStatementUpdateTime;
    }

    /**
     * Does not call super.isValid but checks deviceId and deviceType itself. The && stops at the
     * first failure, so if the device checks fail, neither the time nor the version check runs or
     * logs. For example, a good device and an update time of 0 fail at the time check, which logs,
     * and the version is then not checked.
     */
    @Override
    public boolean isValid() {
        return RegexUtils.validateDeviceIdPresent(deviceId) && RegexUtils.validatePort(deviceType, true)
                && isPrivacyStatementUpdateTimeValid(privacyStatementUpdateTime)
                && isPrivacyStatementVersionValid(privacyStatementVersion);
    }

    @Override
    public String toString() {
        return "PrivacyStatementEntity{" + super.toString()
                + ", isAgreePrivacyStatement = " + isAgreePrivacyStatement
                + ", privacyStatementUpdateTime = " + privacyStatementUpdateTime
                + ", privacyStatementVersion = " + privacyStatementVersion
                + '}';
    }

    /**
     * Null or empty text fails and the failure is logged; any other text passes, with no format
     * check.
     */
    private boolean isPrivacyStatementVersionValid(String statementVersion) {
        if (TextUtils.isEmpty(statementVersion)) {
            LogInitializer.logError(TAG,
                    "Param (statementVersion) validate fail." + "It is can not be null or empty");
            return false;
        }
        return true;
    }

    /**
     * Null, zero and negative times fail, and the failure is logged.
     */
    private boolean isPrivacyStatementUpdateTimeValid(Long statementUpdateTime) {
        // The null test comes first so that the Long is only unboxed when present; unboxing a null
        // would throw NullPointerException.
        if (statementUpdateTime != null && statementUpdateTime > 0) {
            return true;
        }
        LogInitializer.logError(TAG,
                "Param (statementUpdateTime) validate fail." + "It is can not be zero");
        return false;
    }
}
