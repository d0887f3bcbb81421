/*
 * Groups string constants naming reported event types into nested holders by source: events
 * arriving over MQTT, events passed back to the UI thread, app-side changes, and device status or
 * data changes. Callers compare incoming type strings against these values. No holder carries
 * state or logic.
 */
package com.huawei.smarthome.homeservice.category;

/**
 * 事件上报类型
 *
 */
public class ReportEventType {
    /**
     * Mqtt的事件返回的类型
     */
    public static final class MQTT {
        /**
         * 设备绑定
         */
        public static final String BIND_DEVICE = "bindDevice";

        /**
         * 命令下发结果
         */
        public static final String COMMAND_RSP = "commandRsp";

        /**
         * 删除设备
         */
        public static final String DEVICE_DELETED = "deviceDeleted";

        /**
         * app 离线通知
         */
        public static final String DENIAL = "denial";

        /**
         * topic 取消订阅事件
         */
        public static final String UNSUBSCRIBE = "unsubscribe";
        /**
         * st票据更新
         */
        public static final String STUPDATED = "serviceTokenUpdated";

        /**
         * mqtt掉线
         */
        public static final String DUPLICATELOGIN = "duplicateLogin";
    }

    /**
     * Types that tag the source of an event when it is passed back to the UI thread. There is one
     * each for the app service, MQTT and Hilink.
     */
    public static final class Remote {
        /**
         * AppHomeService 事件回传到Ui线程的类型
         */
        public static final String REMOTE_APP_MSG = "remote_app_msg";

        /**
         * Mqtt 事件回传到Ui线程的类型
         */
        public static final String REMOTE_MQTT_MSG = "remote_mqtt_msg";

        /**
         * Hilink 事件回传到Ui线程的类型
         */
        public static final String REMOTE_HILINK_MSG = "remote_hilink_msg";

    }

    /**
     * app desub 事件
     */
    public static final class APP {
        /**
         * wifi 状态变更
         */
        public static final String WIFI_CHANGED = "wifi_changed";

        /**
         * 扫描方式变更
         */
        public static final String SCANTYPE_CHANGED = "scantype_changed";

        /**
         * App event reporting that the MQTT login state changed.
         */
        public static final String MQTTLOGIN_CHANGE = "mqttlogin_change";
    }

    /**
     * Device 事件
     */
    public static final class Device {
        /**
         * 设备上下线状态
         */
        public static final String DEVICE_MODULE_DEVICE_STATUS_EVENTTYPE = "deviceStatus";

        /**
         * 设备数据变更
         */
        public static final String DEVICE_MODULE_DEVICE_DATA_CHANGED_EVENTTYPE = "deviceDataChanged";
    }
}
