/*
 * Carries the reply that gives a feedback server domain and access token, filled by Gson. The
 * SerializedName values are the JSON keys, so the Java field names can change without affecting
 * parsing, but the annotation strings cannot. A key missing from the JSON leaves its field at the
 * Java default: 0 for the code and null for the strings.
 */
package com.huawei.hilink.feedback.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 从意见反馈获取的远端的服务器域名
 */

public class FeedbackDomainResponse {
    /**
     * Stays 0 when the JSON has no responseCode key, so 0 cannot be told apart from a missing
     * code.
     */
    @SerializedName("responseCode")
    private int mResponseCode;
    @SerializedName("serverDomain")
    private String mServerDomain;
    @SerializedName("accessToken")
    private String mAccessToken;
    @SerializedName("reason")
    private String mReason;

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        this.mReason = reason;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(int responseCode) {
        this.mResponseCode = responseCode;
    }

    public String getServerDomain() {
        return mServerDomain;
    }

    public void setServerDomain(String serverDomain) {
        this.mServerDomain = serverDomain;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String mAccesToken) {
        this.mAccessToken = mAccesToken;
    }
}
