/*
 * Wraps one MQTT publish message as a typed header plus a free-form body map, matched through Gson
 * to the JSON keys header and body. setBody stores the caller's map reference as is, so later
 * changes to that map show up through getBody and toString.
 */
package com.huawei.smarthome.common.entity.entity.model.remote;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MqttPublishMsgEntity {
    @SerializedName("header")
    private MqttPublishHeader mHeader;

    @SerializedName("body")
    private Map<String, Object> mBodys;

    /**
     * Get header
     *
     * @return MqttPublishHeader header
     */
    public MqttPublishHeader getHeader() {
        return mHeader;
    }

    /**
     * Set header
     *
     * @param header header
     */
    public void setHeader(MqttPublishHeader header) {
        this.mHeader = header;
    }

    /**
     * Get body
     *
     * @return Map body
     */
    public Map<String, Object> getBody() {
        return mBodys;
    }

    /**
     * Set body
     *
     * @param body body
     */
    public void setBody(Map<String, Object> body) {
        this.mBodys = body;
    }

    @Override
    public String toString() {
        // Delegates to MqttPublishHeader.toString for the header and to the map's own toString for
        // the body.
        return "MqttPublishMsgEntity{"
                + "header="
                + mHeader
                + ", body="
                + mBodys
                + '}';
    }
}
