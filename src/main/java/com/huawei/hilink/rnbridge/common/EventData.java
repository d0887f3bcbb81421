package com.huawei.hilink.rnbridge.common;

/**
 * 发往React-Native的事件：事件名与数据（WritableMap或WritableArray）
 */
public class EventData {
    private String eventName;

    private Object json;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Object getJson() {
        return json;
    }

    public void setJson(Object json) {
        this.json = json;
    }
}
