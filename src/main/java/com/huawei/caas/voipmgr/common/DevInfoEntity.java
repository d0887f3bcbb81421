package com.huawei.caas.voipmgr.common;

import java.util.ArrayList;
import java.util.List;

import app.core.PhoneNumberFormatter;
import app.core.RemoteIdFormatter;

/**
 * dev info
 *
 */
public class DevInfoEntity {

    /**
     * authenticated accountID
     */
    public static final int ACCOUNT_REGISTER_COUNTRY_AUTH_NORMAL = 0;

    /**
     * The accountID has not been authenticated and the number add restriction locale
     */
    public static final int ACCOUNT_REGISTER_COUNTRY_RESTRICTED = 1;

    /**
     * The accountID has not been authenticated. There is no local restriction on the number
     */
    public static final int ACCOUNT_REGISTER_COUNTRY_ISO_NO_AUTH = 2;

    /**
     * contact number list
     */
    private List<String> contactNumberList;

    /**
     * deviceList info
     */
    private List<DeviceEntity> deviceList;

    /**
     * deviceList's picture Ver
     */
    private Integer profilePictureVer;

    /**
     * deviceList's picture Privacy
     */
    private String profilePicturePrivacy;

    /**
     * deviceList's account Ver
     */
    private Integer accountVer;

    /**
     * deviceList's notes Ver
     */
    private Integer deviceNotesVer;

    /**
     * Batch Query Device Notes List
     */
    private List<DeviceNotesEntity> deviceNotesList;

    /***
     * Account restricted status, one of the ACCOUNT_REGISTER_COUNTRY_* values
     */
    private Integer accountRestrictedStatus;

    /**
     * getContactNumberList
     *
     * @return the contact number list
     */
    public List<String> getContactNumberList() {
        // Returns the internal list, not a copy, so changes to it change this entity.
        return contactNumberList;
    }

    /**
     * setContactNumberList
     *
     * @param list the contact number list
     */
    public void setContactNumberList(List<String> list) {
        // A null list is ignored and any earlier list stays in place. It is not cleared.
        if (list == null) {
            return;
        }
        // A fresh list each call, so the caller's list is never kept. Order and duplicates are
        // kept; an empty input gives an empty list.
        this.contactNumberList = new ArrayList<>();
        for (String number : list) {
            // Each number is normalized on the way in, so the getter always returns formatted
            // numbers.
            contactNumberList.add(PhoneNumberFormatter.formatPhoneNumber(number));
        }
    }

    /**
     * getDeviceList
     *
     * @return the deviceList
     */
    public List<DeviceEntity> getDeviceList() {
        return deviceList;
    }

    /**
     * setDeviceList
     *
     * @param deviceList the deviceList
     */
    public void setDeviceList(List<DeviceEntity> deviceList) {
        // Unlike the number lists, this list is stored as given, with no copy and no null check.
        this.deviceList = deviceList;
    }

    /**
     * ProfilePictureVer
     *
     * @return the profilePictureVer
     */
    public Integer getProfilePictureVer() {
        return profilePictureVer;
    }

    /**
     * setProfilePictureVer
     *
     * @param profilePictureVer the profilePictureVer
     */
    public void setProfilePictureVer(Integer profilePictureVer) {
        this.profilePictureVer = profilePictureVer;
    }

    /**
     * ProfilePicturePrivacy
     *
     * @return the profilePicturePrivacy
     */
    public String getProfilePicturePrivacy() {
        return profilePicturePrivacy;
    }

    /**
     * setProfilePicturePrivacy
     *
     * @param profilePicturePrivacy the profilePicturePrivacy
     */
    public void setProfilePicturePrivacy(String profilePicturePrivacy) {
        this.profilePicturePrivacy = profilePicturePrivacy;
    }

    /**
     * getAccountVer
     *
     * @return the accountVer
     */
    public Integer getAccountVer() {
        return accountVer;
    }

    /**
     * setAccountVer
     *
     * @param accountVer the accountVer
     */
    public void setAccountVer(Integer accountVer) {
        this.accountVer = accountVer;
    }

    /**
     * getDeviceNotesVer
     *
     * @return the deviceNotesVer
     */
    public Integer getDeviceNotesVer() {
        return deviceNotesVer;
    }

    /**
     * setDeviceNotesVer
     *
     * @param deviceNotesVer the deviceNotesVer
     */
    public void setDeviceNotesVer(Integer deviceNotesVer) {
        this.deviceNotesVer = deviceNotesVer;
    }

    /**
     * getDeviceNotesList
     *
     * @return DeviceNotesList
     */
    public List<DeviceNotesEntity> getDeviceNotesList() {
        return deviceNotesList;
    }

    /**
     * setDeviceNotesList
     *
     * @param deviceNotesList Notes List
     */
    public void setDeviceNotesList(List<DeviceNotesEntity> deviceNotesList) {
        this.deviceNotesList = deviceNotesList;
    }

    /**
     * getAccountRestrictedStatus
     *
     * @return accountRestrictedStatus
     */
    public Integer getAccountRestrictedStatus() {
        // Expected to hold one of the ACCOUNT_REGISTER_COUNTRY_* constants (0, 1 or 2), or null
        // when never set.
        return accountRestrictedStatus;
    }

    /**
     * setAccountRestrictedStatus
     *
     * @param accountRestrictedStatus accountRestrictedStatus
     */
    public void setAccountRestrictedStatus(Integer accountRestrictedStatus) {
        // No range check, so values other than 0, 1 or 2 are stored unchanged.
        this.accountRestrictedStatus = accountRestrictedStatus;
    }

    /**
     * print data
     *
     * @return String
     */
    @Override
    public String toString() {
        // Each of the two lists is rendered whole and then masked as a single string. The notes
        // list prints via DeviceNotesEntity.toString, which masks its own fields.
        return "DevInfoEntity{" + "contactNumberList = " +
                RemoteIdFormatter.formatRemoteId(contactNumberList == null ? null : contactNumberList.
                        toString()) + ", " + "deviceList = " +
                RemoteIdFormatter.formatRemoteId(deviceList == null ? null : deviceList.toString())
                + ", profilePictureVer = " + profilePictureVer + ", accountVer = " + accountVer
                + ", deviceNotesVer = " + deviceNotesVer + ", accountRestrictedStatus = "
                + accountRestrictedStatus + ", deviceNotesList = " +
                (deviceNotesList != null ? deviceNotesList.toString() : null) + '}';
    }
}
