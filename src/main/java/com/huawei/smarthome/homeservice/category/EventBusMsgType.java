/*
 * Holds string constants used as event-bus message types and payload keys, including the keys read
 * from a command-response payload. Nothing here holds state, and the class cannot be instantiated.
 */
package com.huawei.smarthome.homeservice.category;

/**
 * 映射eventbus 的Type和key
 *
 */
public class EventBusMsgType {
    /**
     * Event type posted when the device list changes.
     */
    public static final String DEVICES_CHANGED = "devices_changed";

    public static final String CMMANDRSP = "cmmandRsp";

    public static final String CMMANDRSP_TOKEN = "cmmandRsp_Token";

    public static final String IOT_LOGIN_CHANGE_AFTER_HILINK_GUIDE = "iot_login_change_after_hilink_guide";

    public static final String IOT_LOGIN_CHANGE_ST_FAILD = "iot_login_change_st_faild";
    /**
     * EventBus的key
     */
    public static final String ENTITY_KEY = "entity_key";

    /**
     * The private constructor leaves the class as a holder for constants only.
     */
    private EventBusMsgType() {

    }

    /**
     * 命令下发结果
     */
    public static final class CommandResponse {
        /**
         * 错误码
         */
        public static final String ERROR_CODE = "errcode";

        /**
         * Payload keys read from a command response, next to ERROR_CODE.
         */
        public static final String TOKEN = "Token";

        public static final String DOWN_BAND_WIDTH = "DownBandwidth";
    }
}
