package com.huawei.storedisplay.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the speaker's cache report: the song ("obs:id=" plus its content id) and its state,
 * 0 while it is being cached and 2 once it is cached.
 */
public class UpdatePlayStatus {
    @SerializedName(value = "url")
    private String mUrl;

    @SerializedName(value = "status")
    private int mStatus;

    public String getUrl() {
        return mUrl;
    }

    public int getStatus() {
        return mStatus;
    }
}
