/*
 * Carries the parameters for moving VoIP from an old device to a new one: the account, both device
 * ids, the device type, a device com id, the new device's model and a profile. The profile is
 * stored as JSON text. setProfile serializes a ProfileEntity, getProfile parses the text back, and
 * getProfileStr returns the raw text. isValid checks the identifiers and the model in order and
 * stops at the first failure.
 */
package com.huawei.caas.voipmgr.common;

import app.core.GsonUtils;
import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * 迁移VoIP
 *
 */
public class MigrateVoIPEntity {
    private String accountId;
    private String oldDeviceId;
    private int deviceType;
    private String deviceComId;
    private String newDeviceId;
    private String newDeviceModel;
    /**
     * The profile is held as a string, so a ProfileEntity that getProfile returns is built from
     * this text on that call. Changing that object does not change the stored text unless it is
     * passed back through setProfile.
     */
    private String profile;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

    public void setNewDeviceId(String newDeviceId) {
        this.newDeviceId = newDeviceId;
    }

    public String getNewDeviceModel() {
        return newDeviceModel;
    }

    public void setNewDeviceModel(String newDeviceModel) {
        this.newDeviceModel = newDeviceModel;
    }

    public String getProfileStr() {
        return profile;
    }

    public ProfileEntity getProfile() {
        // A null field returns null without parsing. Otherwise the JSON is parsed into a
        // ProfileEntity.
        return profile == null ? null : GsonUtils.fromJson(profile, ProfileEntity.class);
    }

    public void setProfile(ProfileEntity profile) {
        this.profile = GsonUtils.toJson(profile);
    }

    /**
     * Both oldDeviceId and newDeviceId must pass the same presence check, so a migration request
     * with either id missing fails. The profile is not checked here.
     */
    public boolean isValid() {
        if (!RegexUtils.validateAccountId(accountId, true)) {
            return false;
        }

        if (!RegexUtils.validateDeviceIdPresent(oldDeviceId)) {
            return false;
        }

        if (!RegexUtils.validateDeviceIdPresent(newDeviceId)) {
            return false;
        }

        if (!RegexUtils.validatePort(deviceType, true)) {
            return false;
        }

        if (!RegexUtils.validateDeviceModel(newDeviceModel)) {
            return false;
        }

        if (!RegexUtils.validateDeviceComId(deviceComId)) {
            return false;
        }

        RegexUtils.alwaysValid();
        return true;
    }

    @Override
    public String toString() {
        // The profile is already a String, so it is appended as its JSON text. A null profile
        // prints as "null".
        return new StringBuilder().append("MigrateVoIPEntity{")
                .append("accountId = ").append(RemoteIdFormatter.format(accountId))
                .append(", oldDeviceId = ").append(RemoteIdFormatter.format(oldDeviceId))
                .append(", deviceType = ").append(deviceType)
                .append(", deviceComId = ").append(RemoteIdFormatter.format(deviceComId))
                .append(", newDeviceId = ").append(RemoteIdFormatter.format(newDeviceId))
                .append(", newDeviceModel = ").append(RemoteIdFormatter.format(newDeviceModel))
                .append(", profile = ").append(profile == null ? null : profile.toString())
                .append('}')
                .toString();
    }
}
