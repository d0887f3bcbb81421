/*
 * Extends the cloud header with an access token and a mode for MQTT publish messages, so Gson
 * reads and writes these two keys alongside the inherited ones. Its toString builds a one-line
 * summary from fields of both levels.
 */
package com.huawei.smarthome.common.entity.entity.model.remote;

import com.google.gson.annotations.SerializedName;
import com.huawei.smarthome.common.entity.entity.model.cloud.BasePublishHeader;

public class MqttPublishHeader extends BasePublishHeader {
    /**
     * Holds a single quote, which closes each value that the quote at the end of the preceding
     * label in toString opens.
     */
    private static final char CHAR_BACKSLASH = '\'';

    @SerializedName("accessToken")
    private String mAccessToken;

    @SerializedName("mode")
    private String mMode;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    @Override
    public String toString() {
        // Only accessToken, mode, method, requestId and timestamp appear here; from and to are not
        // printed. A null field prints as null between the quotes, for example mMode='null'.
        return "MqttPublishHeader{"
                + "mAccessToken='"
                + mAccessToken
                + CHAR_BACKSLASH
                + ", mMode='"
                + mMode
                + CHAR_BACKSLASH
                + ", mMethod='"
                + mMethod
                + CHAR_BACKSLASH
                + ", mRequestId='"
                + mRequestId
                + CHAR_BACKSLASH
                + ", mTimestamp='"
                + mTimestamp
                + CHAR_BACKSLASH
                + '}';
    }
}
