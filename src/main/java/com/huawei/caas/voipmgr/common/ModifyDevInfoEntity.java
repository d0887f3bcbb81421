/*
 * Carries changes to a device's settings: the account, the device, a profile and a policy stored
 * as JSON text, a phone number, a device type, a list of selected numbers and a nickname. The
 * profile and policy getters parse the stored JSON on each call, and the setters serialize objects
 * into it. Phone numbers, whether single or in the list, are stored in formatted form. isValid
 * checks the identifiers, the device type, the policy text and the list size in order, and stops
 * at the first failure.
 */
package com.huawei.caas.voipmgr.common;

import java.util.ArrayList;
import java.util.List;

import app.core.GsonUtils;
import app.core.PhoneNumberFormatter;
import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * 修改设备相关信息参数entity
 *
 */
public class ModifyDevInfoEntity {
    private static final int MAXNUM = 10;

    private String accountId;
    private String deviceId;
    /**
     * Held as JSON text, like policy below, so the value returned by getProfile or getPolicy is
     * rebuilt from this string. Edits to that returned object are not kept unless they are set
     * back.
     */
    private String profile;
    private String phoneNumber;
    private String policy;
    private int deviceType;
    private List<String> selectedNumberList;
    private String nickName;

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
    public PolicyEntity getPolicy() {
        return policy == null ? null : GsonUtils.fromJson(policy, PolicyEntity.class);
    }
    public void setPolicy(PolicyEntity policy) {
        this.policy = GsonUtils.toJson(policy);
    }
    public String getProfileStr() {
        return profile;
    }
    public ProfileEntity getProfile() {
        return profile == null ? null : GsonUtils.fromJson(profile, ProfileEntity.class);
    }
    public void setProfile(ProfileEntity profile) {
        this.profile = GsonUtils.toJson(profile);
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = PhoneNumberFormatter.formatPhoneNumber(phoneNumber);
    }
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
    public int getDeviceType() {
        return deviceType;
    }
    public List<String> getSelectedNumberList() {
        return selectedNumberList;
    }
    /**
     * A null argument returns at once and leaves the previous list in place, or null if none was
     * set. Any other list replaces the field with a new list, so later changes to the caller's
     * list do not reach it. Entries keep their order and duplicates, and an empty input gives an
     * empty list. For example, two raw numbers give a two-entry list of their formatted forms.
     */
    public void setSelectedNumberList(List<String> selectNumberList) {
        if (selectNumberList == null) {
            return;
        }
        this.selectedNumberList = new ArrayList<String>();

        for (String phoneNumber : selectNumberList) {
            this.selectedNumberList.add(PhoneNumberFormatter.formatPhoneNumber(phoneNumber));
        }
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * phoneNumber, nickName and profile are not checked. The selected number list is the last
     * check, and its result is the method's result.
     */
    public boolean isValid() {
        if (!RegexUtils.validateAccountId(accountId, true)) {
            return false;
        }

        if (!RegexUtils.validateDeviceIdPresent(deviceId)) {
            return false;
        }

        if (!RegexUtils.validatePort(deviceType, true)) {
            return false;
        }

        // The field is already JSON text, so it is passed as is. The flag here is false, while
        // GetVoIPEntity passes true.
        if (!RegexUtils.validatePolicy(policy, false)) {
            return false;
        }

        RegexUtils.alwaysValid();

        return RegexUtils.validateListMaxTen(selectedNumberList);
    }

    @Override
    public String toString() {
        // The selected number list is turned into one string by List.toString before it goes
        // through RemoteIdFormatter. The profile and policy print as their raw JSON text.
        return new StringBuilder().append("ModifyDevInfoEntity{")
                .append("accountId = ").append(RemoteIdFormatter.format(accountId))
                .append(", deviceId = ").append(RemoteIdFormatter.format(deviceId))
                .append(", profile = ").append(profile == null ? null : profile.toString())
                .append(", phoneNumber = ").append(RemoteIdFormatter.format(phoneNumber))
                .append(", policy = ").append(policy == null ? null : policy.toString())
                .append(", deviceType = ").append(deviceType)
                .append(", selectedNumberList = ")
                .append(RemoteIdFormatter.format(selectedNumberList == null ? null : selectedNumberList.toString()))
                .append(", nickName = ").append(RemoteIdFormatter.format(nickName))
                .append('}')
                .toString();
    }
}
