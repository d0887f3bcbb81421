/*
 * Carries one contact's profile picture as a phone number, a picture version and the picture text,
 * set and read through plain accessors.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RemoteIdFormatter;

public class ProfilePictureEntity {
    /**
     * Phone number
     */
    private String phoneNumber;

    /**
     * Profile picture version
     */
    private Integer profileVer;

    /**
     * Profile picture
     */
    private String profilePicture;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Integer getProfileVer() {
        return profileVer;
    }

    public void setProfileVer(Integer profileVer) {
        this.profileVer = profileVer;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    /**
     * The phone number and picture text are passed through RemoteIdFormatter.format before they
     * are printed; the version is printed as is, and a null version shows as null.
     */
    @Override
    public String toString() {
        return "ProfilePictureEntity{phoneNumber='" + RemoteIdFormatter.format(phoneNumber)
            + "', profileVer=" + profileVer
            + ", profilePicture='" + RemoteIdFormatter.format(profilePicture) + "'}";
    }
}
