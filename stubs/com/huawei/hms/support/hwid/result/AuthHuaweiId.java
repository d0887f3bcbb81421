// Stand-in for Huawei Mobile Services (HMS) account kit: com.huawei.hms.support.hwid.result.AuthHuaweiId, the
// signed-in account a successful sign-in hands back; HuaweiIdAuthService makes it for the phone's Huawei ID.
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private final String uid;

    private final String openId;

    private final String displayName;

    private final String avatarUriString;

    private final String accessToken;

    private final String authorizationCode;

    private final String ageRange;

    private final String countryCode;

    private final int status;

    public AuthHuaweiId(String uid, String openId, String displayName, String avatarUriString, String accessToken,
        String authorizationCode, String ageRange, String countryCode, int status) {
        this.uid = uid;
        this.openId = openId;
        this.displayName = displayName;
        this.avatarUriString = avatarUriString;
        this.accessToken = accessToken;
        this.authorizationCode = authorizationCode;
        this.ageRange = ageRange;
        this.countryCode = countryCode;
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getStatus() {
        return status;
    }
}
