/*
 * Holds the common header of a cloud message as five strings that Gson maps to and from the JSON
 * keys method, requestId, timestamp, from and to. Subclasses add their own keys and read these
 * protected fields directly, for example in their toString.
 */
package com.huawei.smarthome.common.entity.entity.model.cloud;

import com.google.gson.annotations.SerializedName;

/**
 * cloud 报文 header
 *
 */
public class BasePublishHeader {
    /**
     * The fields carry an m prefix, so the SerializedName value alone fixes each JSON key:
     * renaming a field leaves the wire format unchanged, while editing an annotation changes it.
     */
    @SerializedName("method")
    protected String mMethod;

    @SerializedName("requestId")
    protected String mRequestId;

    @SerializedName("timestamp")
    protected String mTimestamp;

    @SerializedName("from")
    protected String mFrom;

    @SerializedName("to")
    protected String mTo;

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public String getTo() {
        return mTo;
    }

    public void setTo(String to) {
        mTo = to;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        mTimestamp = timestamp;
    }
}
