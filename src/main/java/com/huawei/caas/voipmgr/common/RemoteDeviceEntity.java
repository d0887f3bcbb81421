/*
 * Describes one device of a remote user: its type, identifiers, timestamps, privacy flag, notes
 * and two JSON documents for profile and policy. The profile and policy are held as JSON strings.
 * The typed setters encode into profileStr or policyStr with GsonUtils.toJson, and the typed
 * getters decode those strings again on each call. equals and hashCode use the same nine fields
 * and leave out both timestamps.
 */
package com.huawei.caas.voipmgr.common;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.core.GsonUtils;
import app.core.RemoteIdFormatter;

/**
 * Entity of remote device
 */
public class RemoteDeviceEntity {
    private int deviceType;
    private String deviceComId;
    private String deviceTypeName;
    private long registerTime;
    private long latestLoginTime;
    private boolean isPrivate;

    /**
     * With Gson, the JSON key "profile" fills this string, while "profileObject" maps to the typed
     * field below. The typed getter and setter work only through this string.
     */
    @SerializedName("profile")
    private String profileStr;
    @SerializedName("profileObject")
    private ProfileEntity profile;

    /**
     * Same arrangement for policy: the key "policy" lands in policyStr and "policyObject" in the
     * typed field.
     */
    @SerializedName("policy")
    private String policyStr;
    @SerializedName("policyObject")
    private PolicyEntity policy;
    private int deviceIndex;
    private String sdkVersion;
    private String deviceNotes;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setProfileStr(String profileStr) {
        this.profileStr = profileStr;
    }

    public String getProfileStr() {
        return profileStr;
    }

    /**
     * Encodes the argument to JSON and stores the text in profileStr; the typed profile field is
     * not written.
     */
    public void setProfile(ProfileEntity profile) {
        this.profileStr = GsonUtils.toJson(profile);
    }

    /**
     * Decodes profileStr on each call. Edits to the returned object are not stored unless it is
     * passed back through setProfile, which re-encodes it.
     */
    public ProfileEntity getProfile() {
        if (profileStr == null) {
            return null;
        }
        return GsonUtils.fromJson(profileStr, ProfileEntity.class);
    }

    /**
     * Mirrors getProfile for policyStr: null text gives null, otherwise the JSON is decoded anew
     * on each call.
     */
    public PolicyEntity getPolicy() {
        if (policyStr == null) {
            return null;
        }
        return GsonUtils.fromJson(policyStr, PolicyEntity.class);
    }

    public void setPolicy(PolicyEntity policy) {
        this.policyStr = GsonUtils.toJson(policy);
    }

    public String getPolicyStr() {
        return policyStr;
    }

    public void setPolicyStr(String policyStr) {
        this.policyStr = policyStr;
    }

    public long getLatestLoginTime() {
        return latestLoginTime;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getDeviceNotes() {
        return deviceNotes;
    }

    public void setDeviceNotes(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (this == o) {
            return true;
        }

        // The getClass comparison means a subclass instance is never equal to a plain
        // RemoteDeviceEntity, which keeps equals symmetric.
        if (o instanceof RemoteDeviceEntity && getClass() == o.getClass()) {
            RemoteDeviceEntity remoteDeviceEntity = (RemoteDeviceEntity) o;

            // Nine fields are compared and registerTime and latestLoginTime are skipped, so two
            // records differing only in their times are equal.
            if (deviceType != remoteDeviceEntity.deviceType) {
                return false;
            }

            if (isPrivate != remoteDeviceEntity.isPrivate) {
                return false;
            }

            if (deviceIndex != remoteDeviceEntity.deviceIndex) {
                return false;
            }

            if (!Objects.equals(deviceTypeName, remoteDeviceEntity.deviceTypeName)) {
                return false;
            }

            if (!Objects.equals(deviceComId, remoteDeviceEntity.deviceComId)) {
                return false;
            }

            // Profile and policy are compared as raw JSON text, so the same content serialised
            // with a different key order or spacing counts as different.
            if (!Objects.equals(profileStr, remoteDeviceEntity.profileStr)) {
                return false;
            }

            if (!Objects.equals(policyStr, remoteDeviceEntity.policyStr)) {
                return false;
            }

            if (!Objects.equals(sdkVersion, remoteDeviceEntity.sdkVersion)) {
                return false;
            }

            if (!Objects.equals(deviceNotes, remoteDeviceEntity.deviceNotes)) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, with the usual multiply-by-31 step, so
        // any field added to equals must be added here too. For example, with deviceType 2 the
        // running value starts at 2, then becomes 62 plus the deviceTypeName hash.
        int result = deviceType;
        result = 31 * result + (deviceTypeName != null ? deviceTypeName.hashCode() : 0);
        result = 31 * result + (isPrivate ? 1 : 0);
        result = 31 * result + (deviceComId != null ? deviceComId.hashCode() : 0);
        result = 31 * result + (profileStr != null ? profileStr.hashCode() : 0);
        result = 31 * result + (policyStr != null ? policyStr.hashCode() : 0);
        result = 31 * result + deviceIndex;
        result = 31 * result + (sdkVersion != null ? sdkVersion.hashCode() : 0);
        result = 31 * result + (deviceNotes != null ? deviceNotes.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Identifiers and free text pass through RemoteIdFormatter.format, while the profile and
        // policy JSON and both timestamps are printed unchanged.
        return "RemoteDeviceEntity{"
            + "deviceType = " + deviceType
            + ", deviceComId = " + RemoteIdFormatter.format(deviceComId)
            + ", deviceTypeName = " + RemoteIdFormatter.format(deviceTypeName)
            + ", isPrivate = " + isPrivate
            + ", profile = " + profileStr
            + ", policy = " + policyStr
            + ", sdkVersion = " + RemoteIdFormatter.format(sdkVersion)
            + ", deviceIndex = " + deviceIndex
            + ". deviceNotes = " + RemoteIdFormatter.format(deviceNotes)
            + ", latestLoginTime = " + latestLoginTime
            + ", registerTime = " + registerTime
            + '}';
    }
}
