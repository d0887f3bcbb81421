package com.huawei.caas.voipmgr.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.core.GsonUtils;
import app.core.PhoneNumberFormatter;
import app.core.RemoteIdFormatter;

/**
 * device info
 *
 */
public class DeviceEntity {
    /**
     * user name
     */
    private String userName;

    /**
     * nick name
     */
    private String nickName;

    /**
     * device id
     */
    private String deviceId;

    /**
     * device type
     */
    private int deviceType;

    /**
     * device type name
     */
    private String deviceTypeName;

    /**
     * whether the device is private
     */
    private boolean isPrivate;

    /**
     * device model
     */
    private String deviceModel;

    /**
     * profile as JSON string
     */
    @SerializedName("profile")
    private String profileStr;

    /**
     * profile entity
     */
    @SerializedName("profileObject")
    private ProfileEntity profile;

    /**
     * phone number
     */
    private String phoneNumber;

    /**
     * selected number list
     */
    private List<String> selectedNumberList;

    /**
     * device comId
     */
    private String deviceComId;

    /**
     * policy as JSON string
     */
    @SerializedName("policy")
    private String policyStr;

    /**
     * policy entity
     */
    @SerializedName("policyObject")
    private PolicyEntity policy;

    /**
     * device order
     */
    private int deviceIndex;

    /**
     * the device status
     */
    private boolean deviceStatus;

    /**
     * latest login time of the device
     */
    private long latestLoginTime;

    private String deviceNotes;

    private String sdkVersion;

    private List<ShareAccountIdEntity> shareAccountIdList;

    /**
     * setDeviceComId
     *
     * @param deviceComId local comId
     */
    public void setDeviceComId(String deviceComId) {
        // Matches the deviceComId that DeviceNotesEntity uses to attach notes to a device.
        this.deviceComId = deviceComId;
    }

    /**
     * getDeviceComId
     *
     * @return deviceComId
     */
    public String getDeviceComId() {
        return deviceComId;
    }

    /**
     * setUserName
     *
     * @param userName User Name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * getUserName
     *
     * @return userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * setNickName
     *
     * @param nickName User Name
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * getNickName
     *
     * @return nickName
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * setDeviceId
     *
     * @param deviceId DeviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * getDeviceId
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * setDeviceType
     *
     * @param deviceType Dev Type
     */
    public void setDeviceType(int deviceType) {
        // A primitive, so an unset type reads 0, which DeviceTypeEnum maps to UNKNOWN.
        this.deviceType = deviceType;
    }

    /**
     * getDeviceType
     *
     * @return deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Set DeviceModel
     *
     * @param deviceModel Model Info
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * get DeviceModel
     *
     * @return deviceModel
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * set Profile String
     *
     * @param profileStr Profile str
     */
    public void setProfileStr(String profileStr) {
        // Stored raw, with no check that it parses. Through the Gson annotations, the JSON key
        // "profile" maps to this string and "profileObject" to the profile field.
        this.profileStr = profileStr;
    }

    /**
     * get Profile String
     *
     * @return profileStr
     */
    public String getProfileStr() {
        return profileStr;
    }

    /**
     * set Profile, stored as JSON string.
     *
     * @param profileStr Profile data
     */
    public void setProfile(ProfileEntity profileStr) {
        // Only profileStr is written. The profile field is not assigned here.
        this.profileStr = GsonUtils.toJson(profileStr);
    }

    /**
     * get Profile, parsed from the profile string.
     *
     * @return ProfileEntity
     */
    public ProfileEntity getProfile() {
        // The string is parsed again on every call. Changes to the returned object are not kept
        // unless it is passed back to setProfile, because the stored string stays the same.
        if (profileStr == null) {
            return null;
        }
        return GsonUtils.fromJson(profileStr, ProfileEntity.class);
    }

    /**
     * get Phone Number
     *
     * @return phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * set Phone Number
     *
     * @param phoneNumber phoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        // Normalized on set, so getPhoneNumber returns the formatted form, not the raw input.
        this.phoneNumber = PhoneNumberFormatter.formatPhoneNumber(phoneNumber);
    }

    /**
     * get Policy
     * parsing.
     *
     * @return PolicyEntity
     */
    public PolicyEntity getPolicy() {
        // Same pattern as getProfile: null string gives null, and each call parses policyStr
        // again.
        if (policyStr == null) {
            return null;
        }

        return GsonUtils.fromJson(policyStr, PolicyEntity.class);
    }

    /**
     * set Policy
     *
     * @param policy policy info
     */
    public void setPolicy(PolicyEntity policy) {
        // Only policyStr is written; the policy field keeps whatever value it held.
        this.policyStr = GsonUtils.toJson(policy);
    }

    /**
     * getPolicyStr
     *
     * @return PolicyInfo
     */
    public String getPolicyStr() {
        return policyStr;
    }

    /**
     * setPolicyStr
     *
     * @param policyStr Policy Info
     */
    public void setPolicyStr(String policyStr) {
        // Stored raw and parsed only when getPolicy is called.
        this.policyStr = policyStr;
    }

    /**
     * get Latest Login Times
     *
     * @return latestLoginTime
     */
    public long getLatestLoginTime() {
        return latestLoginTime;
    }

    /**
     * set Latest Login Times
     *
     * @param latestLoginTime latestLoginTime
     */
    public void setLatestLoginTime(long latestLoginTime) {
        // A primitive, so it reads 0 until set.
        this.latestLoginTime = latestLoginTime;
    }

    /**
     * get DeviceTypeName
     *
     * @return deviceTypeName
     */
    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    /**
     * set DeviceTypeName
     *
     * @param deviceTypeName deviceTypeName
     */
    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    /**
     * get IsPrivate
     *
     * @return isPrivate
     */
    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * set IsPrivate
     *
     * @param isPrivate isPrivate
     */
    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * get selected NumberList
     *
     * @return selectedNumberList
     */
    public List<String> getSelectedNumberList() {
        return selectedNumberList;
    }

    /**
     * set selected NumberList
     *
     * @param selectedNumberList selectedNumberList
     */
    public void setSelectedNumberList(List<String> selectedNumberList) {
        // A null list is ignored and the previous list is kept.
        if (selectedNumberList == null) {
            return;
        }
        // The caller's list is copied and each entry formatted, keeping order and duplicates.
        this.selectedNumberList = new ArrayList<>();
        for (String number : selectedNumberList) {
            this.selectedNumberList.add(PhoneNumberFormatter.formatPhoneNumber(number));
        }
    }

    /**
     * getDeviceNotes
     *
     * @return deviceNotes
     */
    public String getDeviceNotes() {
        return deviceNotes;
    }

    /**
     * setDeviceNote
     *
     * @param deviceNotes deviceNotes
     */
    public void setDeviceNote(String deviceNotes) {
        // The name is singular, but the method writes the same deviceNotes field that
        // getDeviceNotes reads.
        this.deviceNotes = deviceNotes;
    }


    /**
     * gets the device ordering.
     *
     * @return device index
     */
    public int getDeviceIndex() {
        return deviceIndex;
    }

    /**
     * sets the device ordering.
     *
     * @param deviceIndex device index
     */
    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    /**
     * set the device status
     *
     * @param deviceStatus true online, false offline
     */
    public void setDeviceStatus(boolean deviceStatus) {
        // Defaults to false, offline, until set.
        this.deviceStatus = deviceStatus;
    }

    /**
     * get the device status.
     *
     * @return The true online, false offline
     */
    public boolean getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * get sdkVersion
     *
     * @return sdkVersion
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * set sdkVersion
     *
     * @param sdkVersion sdkVersion
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public List<ShareAccountIdEntity> getShareAccountIdList() {
        return shareAccountIdList;
    }

    public void setShareAccountIdList(List<ShareAccountIdEntity> shareAccountIdList) {
        // Stored as given, not copied.
        this.shareAccountIdList = shareAccountIdList;
    }

    /**
     * print data
     *
     * @return String
     */
    @Override
    public String toString() {
        // Identifiers, names and numbers are masked. profileStr, policyStr, sdkVersion and the
        // numeric fields print as is.
        return "DeviceEntity{" + "userName = " + RemoteIdFormatter.formatRemoteId(userName) +
                ", nickName = " + RemoteIdFormatter.formatRemoteId(nickName) + ", deviceId = "
                + RemoteIdFormatter.formatRemoteId(deviceId) + ", deviceType = " + deviceType
                + ", deviceTypeName = " + RemoteIdFormatter.formatRemoteId(deviceTypeName)
                + ", isPrivate = " + isPrivate + ", deviceModel = " +
                RemoteIdFormatter.formatRemoteId(deviceModel) + ", profile = " + profileStr +
                ", phoneNumber = " + RemoteIdFormatter.formatRemoteId(phoneNumber) +
                ", selectedNumberList = " + RemoteIdFormatter.
                formatRemoteId(selectedNumberList == null ? null : selectedNumberList.toString()) +
                ", deviceComId = " + RemoteIdFormatter.formatRemoteId(deviceComId) +
                ", policy = " + policyStr + ", deviceIndex = " + deviceIndex + ", deviceStatus = " + deviceStatus +
                ", deviceNotes = " + RemoteIdFormatter.formatRemoteId(deviceNotes) +
                ", latestLoginTime = " + latestLoginTime + ", sdkVersion = " + sdkVersion +
                ", shareAccountIdList = " + (shareAccountIdList != null ? shareAccountIdList.toString() : null) + '}';
    }
}
