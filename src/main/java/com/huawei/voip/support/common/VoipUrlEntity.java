/*
 * Holds a code URL and its validity time as strings, which Gson maps from the JSON keys codeUrl
 * and activeTime. It has plain accessors and a toString that prints both for logging. The validity
 * time is kept as text and is not parsed here.
 */
package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

/**
 * get voip account url entity
 *
 */
public class VoipUrlEntity extends BaseEntity {

    /**
     * serial ID
     */
    private static final long serialVersionUID = 7991153182335257512L;
    /**
     * url
     */
    @SerializedName("codeUrl")
    private String mCodeUrl;

    /**
     * URL valid time
     */
    @SerializedName("activeTime")
    private String mActiveTime;

    public void setCodeUrl(String codeUrl) {
        mCodeUrl = codeUrl;
    }

    public String getCodeUrl() {
        return mCodeUrl;
    }

    public String getActiveTime() {
        return mActiveTime;
    }

    public void setActiveTime(String activeTime) {
        mActiveTime = activeTime;
    }

    @Override
    public String toString() {
        return "VoipUrlEntity{" + "mCodeUrl = " + mCodeUrl + '\'' + ", mActiveTime = " + mActiveTime
                + '}';
    }
}
