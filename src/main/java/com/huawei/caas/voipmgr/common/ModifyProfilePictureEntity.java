/*
 * Carries an account's profile picture settings: a notify value and a privacy string. isValid
 * looks only at the account id, so the two picture fields may hold any value, null included.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * Modify profile picture param entity
 *
 */
public class ModifyProfilePictureEntity {
    private String accountId;

    /**
     * An Integer, so null stands for not set. toString appends that null as the text "null".
     */
    private Integer profilePictureNotify;

    private String profilePicturePrivacy;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Integer getProfilePictureNotify() {
        return profilePictureNotify;
    }

    public void setProfilePictureNotify(Integer profilePictureNotify) {
        this.profilePictureNotify = profilePictureNotify;
    }

    public String getProfilePicturePrivacy() {
        return profilePicturePrivacy;
    }

    public void setProfilePicturePrivacy(String profilePicturePrivacy) {
        this.profilePicturePrivacy = profilePicturePrivacy;
    }

    public boolean isValid() {
        return RegexUtils.validateAccountId(accountId, true);
    }

    @Override
    public String toString() {
        // Only the account id goes through RemoteIdFormatter. The notify and privacy values are
        // appended as they are.
        return new StringBuilder().append("ModifyProfilePictureEntity{")
                .append("accountId = ").append(RemoteIdFormatter.format(accountId))
                .append(", profilePictureNotify = ").append(profilePictureNotify)
                .append(", profilePicturePrivacy = ").append(profilePicturePrivacy)
                .append('}')
                .toString();
    }
}
