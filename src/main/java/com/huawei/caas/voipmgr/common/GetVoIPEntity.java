/*
 * Holds the parameters of a request to get an account's VoIP setup: user, account and device
 * identifiers, a device model, a nested profile and policy, a phone number and an SMS code. Each
 * setter stores its value as given, except setPhoneNumber, which stores the output of
 * PhoneNumberFormatter. isValid runs RegexUtils checks over the fields in a fixed order and stops
 * at the first failure. toString builds a log line in which the string fields go through
 * RemoteIdFormatter and the nested entities print with their own toString.
 */
package com.huawei.caas.voipmgr.common;

import app.core.GsonUtils;
import app.core.PhoneNumberFormatter;
import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * Get account VoIP param entity
 *
 */
public class GetVoIPEntity {
    private String userId;

    private String userName;

    private String nickName;

    private String accountId;

    private String deviceId;

    private String oldDeviceId;

    /**
     * A primitive int, so it is 0 until setDeviceType is called, and isValid then passes that 0 to
     * the check.
     */
    private int deviceType;

    private String deviceModel;

    /**
     * Kept as an object here; isValid does not check it, and toString prints it with its own
     * toString.
     */
    private ProfileEntity profile;

    private String phoneNumber;

    private String smsCode;

    private PolicyEntity policy;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setProfile(ProfileEntity profile) {
        this.profile = profile;
    }

    public ProfileEntity getProfile() {
        return profile;
    }

    /**
     * The stored value is the formatted number, not the raw input, so getPhoneNumber and the check
     * in isValid both see the formatted form.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = PhoneNumberFormatter.formatPhoneNumber(phoneNumber);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public PolicyEntity getPolicy() {
        return policy;
    }

    public void setPolicy(PolicyEntity policy) {
        this.policy = policy;
    }

    /**
     * Each check returns false as soon as it fails, so the checks after it never run. userName,
     * nickName and oldDeviceId are not looked at, so any value, null included, passes for them.
     */
    public boolean isValid() {
        if (!RegexUtils.validateUserId(userId)) {
            return false;
        }

        if (!RegexUtils.validateAccountId(accountId, true)) {
            return false;
        }

        if (!RegexUtils.validateDeviceIdPresent(deviceId)) {
            return false;
        }

        if (!RegexUtils.validatePort(deviceType, true)) {
            return false;
        }

        // 不校验是否与设备名重复
        if (!RegexUtils.validateDeviceModel(deviceModel)) {
            return false;
        }

        // profile超长不校验
        GsonUtils.toJson(profile);
        RegexUtils.alwaysValid();

        // The policy object is turned into JSON text before the check, so RegexUtils sees a
        // string. ModifyDevInfoEntity makes the same call with its stored JSON and false as the
        // flag.
        if (!RegexUtils.validatePolicy(GsonUtils.toJson(policy), true)) {
            return false;
        }

        if (!RegexUtils.validatePhoneNumber(phoneNumber)) {
            return false;
        }

        // The flag is fixed at false here, so whether the SMS code passes depends only on its own
        // value. ModifyContactNumEntity computes the same flag from its operation type.
        return RegexUtils.validateSmsCode(smsCode, false);
    }

    @Override
    public String toString() {
        // The int device type is appended as a plain number. A null profile or policy prints as
        // "null", because StringBuilder appends a null String that way.
        return new StringBuilder().append("GetVoIPEntity{")
                .append("userId = ").append(RemoteIdFormatter.format(userId))
                .append(", userName = ").append(RemoteIdFormatter.format(userName))
                .append(", nickName = ").append(RemoteIdFormatter.format(nickName))
                .append(", accountId = ").append(RemoteIdFormatter.format(accountId))
                .append(", deviceId = ").append(RemoteIdFormatter.format(deviceId))
                .append(", oldDeviceId = ").append(RemoteIdFormatter.format(oldDeviceId))
                .append(", deviceType = ").append(deviceType)
                .append(", deviceModel = ").append(RemoteIdFormatter.format(deviceModel))
                .append(", profile = ").append(profile == null ? null : profile.toString())
                .append(", phoneNumber = ").append(RemoteIdFormatter.format(phoneNumber))
                .append(", smsCode = ").append(RemoteIdFormatter.format(smsCode))
                .append(", policy = ").append(policy != null ? policy.toString() : null)
                .append('}')
                .toString();
    }
}
