/*
 * Models the header of an MQTT response or notification: the inherited cloud header fields plus
 * category, notify type, device id and service type, each mapped by Gson to its JSON key. It also
 * implements Serializable, and that applies only to the fields this class declares.
 */
package com.huawei.smarthome.common.entity.entity.model.remote;

import com.google.gson.annotations.SerializedName;
import com.huawei.smarthome.common.entity.entity.model.cloud.BasePublishHeader;

import java.io.Serializable;

/**
 * MQTT响应返回的header部分
 *
 */
public class MqttRespHeaderEntity extends BasePublishHeader implements Serializable {
    private static final char CHAR_BACKSLASH = '\'';
    /**
     * Java serialization writes only the four fields declared here. The inherited header fields
     * belong to a superclass that is not Serializable, so on deserialization its no-arg
     * constructor rebuilds them and they come back null.
     */
    private static final long serialVersionUID = 5930010982420841189L;
    @SerializedName("category")
    private String mCategory;

    @SerializedName("notifyType")
    private String mNotifyType;

    @SerializedName("deviceId")
    private String mDeviceId;

    @SerializedName("serviceType")
    private String mServiceType;

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getNotifyType() {
        return mNotifyType;
    }

    public void setNotifyType(String notifyType) {
        mNotifyType = notifyType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getServiceType() {
        return mServiceType;
    }

    public void setServiceType(String serviceType) {
        mServiceType = serviceType;
    }

    @Override
    public String toString() {
        // Prints only the four fields declared in this class, each closed by the single quote
        // constant; method, requestId and the other inherited fields are not shown.
        return "MqttRespHeaderEntity{"
                + "mCategory='"
                + mCategory
                + CHAR_BACKSLASH
                + ", mNotifyType='"
                + mNotifyType
                + CHAR_BACKSLASH
                + ", mDeviceId='"
                + mDeviceId
                + CHAR_BACKSLASH
                + ", mServiceType='"
                + mServiceType
                + CHAR_BACKSLASH
                + '}';
    }
}
