/*
 * Builds a query for one number's profile picture. The number is normalized by
 * PhoneNumberFormatter as it is set, and isVaild checks the pair before the query is used.
 */
package com.huawei.caas.voipmgr.common;

import app.core.PhoneNumberFormatter;
import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

public class ProfilePictureQueryEntity {
    /**
     * Phone number
     */
    private String phoneNumber;

    /**
     * Profile picture version
     */
    private Integer profilePictureVer;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        // Stores the normalized number, not the raw argument, so getPhoneNumber and isVaild both
        // see the formatted form.
        this.phoneNumber = PhoneNumberFormatter.formatPhoneNumber(phoneNumber);
    }

    public Integer getProfilePictureVer() {
        return profilePictureVer;
    }

    public void setProfilePictureVer(Integer profilePictureVer) {
        this.profilePictureVer = profilePictureVer;
    }

    /**
     * Both checks must pass; the && stops at the first failure, so the version is not checked when
     * the number is invalid. The number checked is the one already reformatted by the setter.
     */
    public boolean isVaild() {
        return RegexUtils.validatePhoneNumber(phoneNumber)
                && RegexUtils.validateProfilePictureVersion(profilePictureVer);
    }

    @Override
    public String toString() {
        return "ProfilePictureQueryEntity{" + "phoneNumber = " + RemoteIdFormatter.format(phoneNumber)
                + ", profilePictureVer = " + profilePictureVer + '}';
    }
}
