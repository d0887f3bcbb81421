/*
 * Holds an account id and a list of profile-picture query items, checks them and renders a masked
 * log line. isValid combines the account check with a list check capped at MAXNUM (20), and
 * toString masks the whole list's text as one string.
 */
package com.huawei.caas.voipmgr.common;

import java.util.List;

import app.core.RemoteIdFormatter;
import app.core.RegexUtils;

public class GetProfilePictureEntity {
    private static final int MAXNUM = 20;

    private String accountId;

    private List<ProfilePictureQueryEntity> profilePictureList;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public List<ProfilePictureQueryEntity> getProfilePictureList() {
        return profilePictureList;
    }

    public void setProfilePictureList(List<ProfilePictureQueryEntity> profilePictureList) {
        this.profilePictureList = profilePictureList;
    }

    public boolean isValid() {
        return RegexUtils.validateAccountId(accountId, true)
            && RegexUtils.validateListWithLimit(profilePictureList, MAXNUM);
    }

    @Override
    public String toString() {
        // A null list is passed to the formatter as null rather than having toString called on it,
        // which would throw a NullPointerException.
        return new StringBuilder().append("GetProfilePictureEntity{")
            .append("accountId = ").append(RemoteIdFormatter.format(accountId))
            .append(", profilePictureList = ")
            .append(RemoteIdFormatter.format(profilePictureList == null
                ? null : profilePictureList.toString()))
            .append('}').toString();
    }
}
