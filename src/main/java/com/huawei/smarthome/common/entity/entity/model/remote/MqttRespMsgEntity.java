package com.huawei.smarthome.common.entity.entity.model.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * An MQTT message the cloud sends the app: its header (notify type, ...) and a free-form JSON body.
 */
public class MqttRespMsgEntity implements Serializable {
    @SerializedName("header")
    private MqttRespHeaderEntity mHeader;

    @SerializedName("body")
    private Map<String, Object> mBody;

    public MqttRespHeaderEntity getHeader() {
        return mHeader;
    }

    public Map<String, Object> getBody() {
        return mBody;
    }
}
