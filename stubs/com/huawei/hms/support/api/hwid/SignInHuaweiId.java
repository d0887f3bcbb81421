// Stand-in for Huawei Mobile Services (HMS) account API (older client form):
// com.huawei.hms.support.api.hwid.SignInHuaweiId, the signed-in account. The stand-ins never sign in.
package com.huawei.hms.support.api.hwid;

public class SignInHuaweiId {
    private final String uid;

    private final String openId;

    private final String displayName;

    private final String photoUrl;

    private final String accessToken;

    private final String serverAuthCode;

    public SignInHuaweiId(String uid, String openId, String displayName, String photoUrl, String accessToken,
        String serverAuthCode) {
        this.uid = uid;
        this.openId = openId;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.accessToken = accessToken;
        this.serverAuthCode = serverAuthCode;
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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
