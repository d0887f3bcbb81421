/*
 * Base for push notification payloads: it holds the type codes, the MsgType JSON key that
 * PushCmdBean reads, and the type that PushCmdBean stamps on each payload after Gson builds it.
 */
package com.huawei.hilink.common.push;

public abstract class NotifyBaseBean {

    public static final int DEFAULT_NOTIFY = 0;

    public static final int NEW_VERSION_NOTIFY = 1;

    public static final int NEW_DEVICE_NOTIFY = 2;

    public static final int LOW_DISK_CAPACITY_NOTIFY = 3;

    public static final int WEEKLY_REPORT_NOTIFY = 4;

    public static final int SECURITY_WIFI_ATTACK = 5;

    /**
     * In PushNotifyFactory only this code selects NewMsgUriNotifyBean.
     */
    public static final int NEW_MSG_URL_NOTIFY = 1001;

    public static final int PUSH_MSG_WEATHER = 1002;

    public static final String MSGTYPE_KEY = "MsgType";

    private int msgType;

    /**
     * Starts as an empty string; nothing in this class changes it.
     */
    private String mDeviceName = "";

    public abstract String getNotifyMsg();

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int type) {
        msgType = type;
    }
}
