package com.huawei.hilink.rnbridge.common;

/**
 * 登录结果，发往JS（"link"事件）或交给登录回调：结果码及登录成功时的帐号信息
 */
public class LoginResult {
    private String result;

    private String photoUrl;

    private String displayName;

    private String accessToken;

    private String authcode;

    private String uid;

    public LoginResult(String result) {
        this.result = result;
    }

    public LoginResult(String result, String photoUrl, String displayName, String accessToken, String authcode,
            String uid) {
        this.result = result;
        this.photoUrl = photoUrl;
        this.displayName = displayName;
        this.accessToken = accessToken;
        this.authcode = authcode;
        this.uid = uid;
    }

    public String getResult() {
        return result;
    }

    public String getAuthcode() {
        return authcode;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }
}
