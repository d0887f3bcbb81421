/*
 * Holds the module's shared constants as public static final fields: string keys for report
 * fields, bundles and stored records, durations in milliseconds, int state codes for the network
 * configuration flow, progress steps and role types. The private constructor keeps the class from
 * being instantiated, so fields are read as NetworkConstant.NAME. Primitive and String fields with
 * constant initializers are compile-time constants that get inlined, so a changed value reaches
 * another class only when that class is recompiled.
 */
package com.huawei.hilink.networkconfig;

/**
 * 定义的常量
 */
public class NetworkConstant {
    //表单的键值
    public static final String BI_KEY_ADD_MODE = "BI_key_add_mode";
    public static final String BI_KEY_PHONE_LOCATION = "BI_key_phone_location";
    public static final String BI_KEY_DEVICE_PLACE = "BI_key_device_place";
    /**
     * Lookups match the string value, not the constant name, and the value stored here is
     * "BI_key_discov_mode".
     */
    public static final String BI_KEY_DISCOY_MODE = "BI_key_discov_mode";
    public static final String BI_KEY_IS_SUCCESS = "BI_key_isSuccess";
    public static final String BI_KEY_FAILDESCRIPTION = "BI_key_faildescription";
    public static final String BI_KEY_CAUSECODE = "BI_key_causecode";
    public static final String BI_KEY_DEVICE_PRODUCT_TYPE = "BI_key_device_product_type";
    public static final String BI_KEY_DEVICE_PRODUCT_ID = "BI_key_device_product_id";
    public static final String BI_KEY_DEVICE_TYPE = "BI_key_device_type";
    public static final String BI_KEY_DURATION = "BI_key_duration";
    public static final String BI_KEY_DEVICE_HAS_SN = "BI_key_device_has_sn";
    public static final String BI_KEY_USER_ID = "BI_key_user_id";

    /**
     * 延时消息
     */

    public static final long DELAY_MILLIS_60000 = 60000;
    /**
     * Several durations share a value but are separate fields: DELAY_MILLIS_2000,
     * FEEDBACK_DELAY_MILLIS_TIME and GET_SESSION_RETRY_INTERVAL all hold 2000, and
     * DELAY_MILLIS_5000 equals MILLIS_5000. Changing one of them leaves the others as they are.
     */
    public static final long DELAY_MILLIS_12000 = 12000;
    public static final long DELAY_MILLIS_15000 = 15000;
    public static final long DELAY_MILLIS_3000 = 3000;
    public static final long DELAY_MILLIS_10000 = 10000;
    public static final long DELAY_MILLIS_5000 = 5000;
    public static final long DELAY_MILLIS_2000 = 2000;
    public static final long DELAY_MILLIS_500 = 500;
    public static final long DELAY_MILLIS_300 = 300;
    /**
     * Unlike the long delays around it, this one is an int; 8000 ms is eight seconds, and it
     * widens to long without loss wherever a long is expected.
     */
    public static final int DELAYED_TIME_EIGHT_SECOND = 8000;

    public static final long FEEDBACK_DELAY_MILLIS_TIME = 2000;

    // 跳转至UI的to
    public static final String MODE_MANUAL = "manual";
    public static final String MODE_PHONE_DIALOG = "phone_dialog";
    public static final String MODE_APP_DIALOG = "app_dialog";
    // 发送给UI的Key
    public static final String KEY_TO = "to";
    public static final String KEY_FROM = "from";
    public static final String KEY_JUMP = "jump";

    public static final String KEY_ROLE = "role";
    public static final String KEY_SID = "sid";
    public static final String KEY_DEVID = "devId";
    public static final String KEY_PRODID = "prodId";
    public static final String KEY_ADD_DEVICE_MODE = "add_device_mode";

    // 设置初始默认的causeCode的大小
    public static final int DEFAULT_CAUSE_CODE_SIZE = 16;

    /***
     * 设备网络类型
     */
    public static final String DEVICE_NETWORK_TYPE_BT = "bt";
    public static final String DEVICE_NETWORK_TYPE_WIFI = "wifi";

    /**
     * 1000 * 60 is evaluated in int arithmetic to 60000 and then widened to long, the same one
     * minute as DELAY_MILLIS_60000.
     */
    public static final long MQTT_REQUEST_TIME_OUT = 1000 * 60; // mqtt请求超时时间
    /**
     * The codes from 1012 to 1036 are distinct ints, and 1020, 1021 and 1032 to 1034 are unused
     * here. A new code must not reuse any value in this range, including the SHOW_ codes and
     * WIFI_CONNECT_CHANGE that sit among the states.
     */
    public static final int STATE_SEND_WIFI_INFO = 1012;        // UAP流程状态机，发送WIFI信息给设备
    public static final int STATE_GET_HOME_ID = 1013;           // UAP流程状态机，获取家庭ID
    public static final int STATE_GET_VERIFY_CODE = 1014;       // UAP流程状态机，获取配网校验码
    public static final int STATE_SEND_VERIFY_CODE = 1015;      // UAP流程状态机，发送配网校验码
    public static final int STATE_GET_DEVICE_INFO = 1016;       // UAP流程状态机，获取设备信息
    public static final int STATE_GET_AUTH_CODE = 1017;         // UAP流程状态机，获取鉴别码
    public static final int STATE_SEND_AUTH_CODE = 1018;        // UAP流程状态机，发送鉴别码
    public static final int STATE_SEND_SESSION = 1019;          // UAP流程状态机，设备session流程
    public static final int SHOW_DO_CONFIG_SUCCESS = 1022;      // 设备配网成功
    public static final int SHOW_DO_CONFIG_FAILURE = 1023;      // 设备配网流程异常
    public static final int STATE_CHECK_CLOUD_NEW_DEVICE = 1024; // 检查云端是否有新设备
    public static final int STATE_RE_LOGIN_HWACCOUNT = 1025;    // 登录华为账号
    public static final int STATE_NEXT_START_ACTIVE = 1026;     // 开始设备同步

    public static final int STATE_MQTT_TIME_OUT = 1027;         // mqtt请求超时
    public static final int WIFI_CONNECT_CHANGE = 1028;         // wifi连接变化
    public static final int STATE_GET_ACITVE_STATE = 1029;      // 获取设备激活状态
    public static final int STATE_GET_CONFIGUTE_DATA_SUCCESS = 1030; // 获取配置数据成功
    public static final int STATE_BT_PREPARE_TIME_OUT = 1031;   // 蓝牙就绪超时
    public static final int STATE_CONFIG_NET_WAITTING = 1035;   // 配网路由启动监听
    //获取设备角色信息，虚拟、真实角色
    public static final int STATE_GET_DEVICE_ROLE = 1036;       //获取设备角色信息，是真实、虚拟角色

    /******监测时长***/
    public static final int STATE_CONFIG_NET_WAITTING_TIME_WIFI = 70000; // 配网路由启动监听
    /**
     * Like the WIFI window above (70000 ms, 70 s), these are int milliseconds: 65000 is 65 s and
     * 93000 is 93 s. STATE_BT_PREPARE_TIME holds the same 15000 as DELAY_MILLIS_15000, but as an
     * int.
     */
    public static final int STATE_CONFIG_NET_WAITTING_TIME_VOS = 65000; // 配网路由启动监听
    public static final int STATE_CONFIG_NET_WAITTING_TIME_IOT = 93000; // 配网路由启动监听
    public static final int STATE_BT_PREPARE_TIME = 15000;      // 蓝牙准备时间
    public static final long GET_SESSION_RETRY_INTERVAL = 2000;      // 获取SESSION中间时间
    /**
     * 蓝牙的请求码
     */
    public static final int REQUEST_ENABLE_BT = 1;
    /**
     * Upper bound of 2 on requests to open Bluetooth, kept apart from REQUEST_ENABLE_BT, whose
     * value is 1.
     */
    public static final int REQUEST_OPEN_BLUETOOTH_MAX_COUNT = 2;

    public static final String KEY_BLE_MAC = "MAC";

    public static final String DB_DEVICE_ADD_ZUBO = "deviceAdd_zubo";

    public static final String DB_DEVICE_ADD_TANCE = "deviceAdd_tance";

    public static final String KEY_IS_BT = "isBt";
    //组合
    public static final String DB_DEVICE_ADD_COMBINE = "deviceAdd_combine";
    //蓝牙
    public static final String DB_DEVICE_ADD_BLUETOOTH = "deviceAdd_bluetooth";
    //android原生配网
    public static final String DB_DEVICE_ADD_CONFIG = "deviceAddConfig";
    /**
     * 请求超时时间
     */
    public static final long MILLIS_5000 = 5000;

    public static final String STR_BT_SUCCESS = "Bt_Success";
    public static final String STR_COMBINATION_TASK = "CombinationTask";
    public static final String STR_BT_TO_WIFI_SUCCESS = "BtToWifi_Success";
    public static final String STR_WIFI_UNSUPPORT_BT = "Wifi_UnSupportBt";
    public static final String STR_YI_DONG_DISTRIBUTION_SUCCESS = "YidongDistributionSuccess";
    public static final String STR_HW_ACCOUNT = "hwaccount";
    public static final String STR_SOFT_AP_TASK = "SoftApTask";
    public static final String STR_MULTICAST_TASK = "MulticastTask";
    public static final String STR_CREATE_SESSION_ERRCODE_IS_NULL =
            "\u65e0\u6cd5\u83b7\u53d6\u521b\u5efaSession\u4f1a\u8bdd\u5931\u8d25\u7684\u9519\u8bef\u7801";
    /**
     * Progress steps rise in order from 10 to 100, with 15 and 25 placed between the tens.
     */
    public static final int PROGRESSBAR_PROGRESS_10 = 10;
    public static final int PROGRESSBAR_PROGRESS_15 = 15;
    public static final int PROGRESSBAR_PROGRESS_25 = 25;
    public static final int PROGRESSBAR_PROGRESS_30 = 30;
    public static final int PROGRESSBAR_PROGRESS_40 = 40;
    public static final int PROGRESSBAR_PROGRESS_50 = 50;
    public static final int PROGRESSBAR_PROGRESS_60 = 60;
    public static final int PROGRESSBAR_PROGRESS_70 = 70;
    public static final int PROGRESSBAR_PROGRESS_80 = 80;
    public static final int PROGRESSBAR_PROGRESS_90 = 90;
    public static final int PROGRESSBAR_PROGRESS_100 = 100;
    public static final int NUM_THREE = 3;

    //蓝牙、WiFi返回CONFIGURE的key值
    public static final String KEY_DATA = "data";
    public static final String KEY_ERROR_STRING = "errorString";
    /**
     * 默认写数据的等待时间
     */
    public static final long MILLIS_WRITE_DATA_AWAIT_TIME = 1000;
    public static final String KEY_ACTIVE_STATE = "activeState";
    /**
     * 1500 ms is one and a half seconds; MILLIS_WRITE_DATA_AWAIT_TIME above and MILLIS_1000 below
     * both hold 1000.
     */
    public static final long MILLIS_1500 = 1500;

    //角色类型
    public static final int DEVICE_ROLE_NO = -1;
    /**
     * The role types are 0 and 1, and DEVICE_ROLE_NO above is -1, which lies outside them, so it
     * cannot be mistaken for either role.
     */
    public static final int DEVICE_YOYO_ROLE_TYPE_XIAO_YI = 0;
    public static final int DEVICE_YOYO_ROLE_TYPE_YOYO = 1;
    public static final long MILLIS_1000 = 1000; // 1000毫秒
    public static final String KEY_IS_JUMP_PREFERENCE = "isJumpPreference";
    /**
     * 121000 ms is 121 s, one second longer than two minutes.
     */
    public static final long MILLIS_121000 = 121000; // 121000毫秒


    private NetworkConstant() {
    }
}
