/*
 * Describes a remote user's phone number, a comVersion number, their device list and
 * profile-picture and shielding settings. Only the phone number is transformed on write, via
 * PhoneNumberFormatter; every other setter stores its argument directly. toString passes the
 * number and the device list's text through RemoteIdFormatter and prints the rest, including
 * comVersion, as plain values.
 */
package com.huawei.caas.voipmgr.common;

import java.util.List;

import app.core.PhoneNumberFormatter;
import app.core.RemoteIdFormatter;


/**
 * Entity of remote device
 */
public class RemoteDevInfoEntityV3 {
    private String phoneNumber;
    /**
     * Boxed, so it stays null when no value was supplied; callers unboxing it must check for null
     * first.
     */
    private Integer comVersion;
    private List<RemoteDeviceEntity> deviceList;
    private Integer profilePictureVer;
    private String profilePicturePrivacy;
    private Boolean homeDeviceShield;
    /**
     * Defaults to RoomType.ROOM_BOTHSIDE.value, so an unset room type reads as that value instead
     * of zero.
     */
    private int assignRoomType = RoomType.ROOM_BOTHSIDE.value;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getComVersion() {
        return this.comVersion;
    }

    public void setComVersion(Integer comVersion) {
        this.comVersion = comVersion;
    }

    /**
     * Set phone number.
     *
     * @param phoneNumber Phone number
     */
    public void setPhoneNumber(String phoneNumber) {
        // Formatting happens only here, so a phone number stored without this setter is left
        // unformatted.
        this.phoneNumber = PhoneNumberFormatter.formatPhoneNumber(phoneNumber);
    }

    public List<RemoteDeviceEntity> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<RemoteDeviceEntity> deviceList) {
        // Keeps the caller's list reference without copying it, so later edits to that list are
        // visible here.
        this.deviceList = deviceList;
    }

    public Integer getProfilePictureVer() {
        return profilePictureVer;
    }

    public void setProfilePictureVer(Integer profilePictureVer) {
        this.profilePictureVer = profilePictureVer;
    }

    public String getProfilePicturePrivacy() {
        return profilePicturePrivacy;
    }

    public void setProfilePicturePrivacy(String profilePicturePrivacy) {
        this.profilePicturePrivacy = profilePicturePrivacy;
    }

    public Boolean getHomeDeviceShield() {
        return homeDeviceShield;
    }

    public void setHomeDeviceShield(Boolean homeDeviceShield) {
        this.homeDeviceShield = homeDeviceShield;
    }

    public int getAssignRoomType() {
        return assignRoomType;
    }

    public void setAssignRoomType(int assignRoomType) {
        this.assignRoomType = assignRoomType;
    }

    @Override
    public String toString() {
        return "RemoteDeviceEntityV3{"
            + "phoneNumber = " + RemoteIdFormatter.format(phoneNumber)
            + "comVersion = " + comVersion
            + ", deviceList = " + RemoteIdFormatter.format(
            deviceList == null ? null : deviceList.toString())
            + ", profilePictureVer = " + profilePictureVer
            + ", profilePicturePrivacy = " + profilePicturePrivacy
            + ", homeDeviceShield = " + homeDeviceShield
            + ", assignRoomType = " + assignRoomType
            + '}';
    }
}
