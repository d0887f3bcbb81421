/*
 * Defines shared constants and holds no state or behaviour. The constants include preference and
 * request key names, broadcast action strings, HTTP method names, log-level numbers,
 * package-private byte and length values, and nested groups of lookup names and report keys. Code
 * elsewhere reads each member through the class name. A stored value is found only by the exact
 * key text, so the string values matter more than the field names.
 */
package com.huawei.hilink.common.util;

/**
 * Everything here is static and final; the private constructor at the end stops anyone creating an
 * instance.
 */
public class Constant {
    /**
     * These key strings mix casing styles (clientID, Device_Type, OpenID), and Java string
     * comparison is case-sensitive, so keep each text exactly as written or existing lookups stop
     * matching.
     */
    public static final String CLIENT_ID = "clientID";

    public static final String DEVICE_TYPE = "Device_Type";

    public static final String OPEN_ID = "OpenID";

    public static final String DEV_ID = "DevID";

    public static final String HOME_ID = "HomeID";

    public static final String APP_VERSION = "appVersion";

    /**
     * A fixed string value, unlike APP_VERSION just below, which is only a key name and holds no
     * version itself.
     */
    public static final String VERSION = "1.8";

    public static final String ERROR_CODE = "errorCode";

    /**
     * A custom action text; CONNECTIVITY_ACTION below instead spells the platform's own
     * connectivity-change broadcast action, so only that one is delivered by the system.
     */
    public static final String MAIN_ACTIVITY_WINDOW_FOCUS_CHANGE = "window_focus_change";
    //wifi变化广播
    public static final String WIFI_STATE_CHANGE = "wifi_connect_change";
    //网络连接变化广播
    public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * 获取当前WIFI的IP
     */
    public static final String CURRENT_WIFI_IP = "current_wifi_ip";

    public static final String NETWORK_CONFIG_CHANGE = "netChangeFromNative";

    public static final String SET_MQTT_LOGIN_STATE = "setMqttLoginState";

    /*****************************IOT****************************/
    public static final String SKE = "ske";

    /**
     * Stored agreement values are compared as text, so a value other than "yes" or "reject"
     * matches neither constant.
     */
    public static final String USER_PROTOCOL_AGREE = "yes";

    public static final String USER_PROTOCOL_REJECT = "reject";

    /**
     * The agree value is the string "1", not an int, so a stored number only matches once it is
     * turned into the text "1".
     */
    public static final String EXPERIENCE_IMPROVE_PLAN_AGREE = "1";
    /**
     * 当前版本用户协议
     */
    public static final String CURRENT_VERSION_USER_PROTOCOL = "currentVersionUserProtocol";

    /**
     * 同意隐私政策, yes or reject
     */
    public static final String AGREE_RECORD = "agreeRecord";

    /**
     * 用户同意加入用户体验改善计划设置, "1" yes
     */
    public static final String EXPERIENCE_IMPROVE_PLAN = "experienceImproveForBI";

    public static final String CALL_HOST = "call_host";
    /**
     * 获取当前设备激活状态
     */
    public static final String DEVICE_ACTIVE_STATE = "activeState";
    /*****************************IOT****************************/

    //---------checkversion-------
    public static final String LAST_TIME_CHECK_VERSION_DATE = "lasttime_check_version_date";
    /**
     * 连接状态常量
     */
    public static final String DB_KEY_NETWORK_TYPE = "networkType";

    /**
     * The key text "isSelectUserAp" differs from the field name; renaming the field is harmless,
     * but changing the text loses access to anything already saved under it.
     */
    public static final String IS_SELECT_ANDROID_AP = "isSelectUserAp";

    public static final String USER_CHOOSE_NOTIFICATION_RECORD_KEY = "user_choose_notification_record";

    /**
     * Levels rise with severity from 0 (verbose) to 5 (fatal), and sensitive is 7 with no 6
     * defined here; a check such as level >= LEVEL_ERROR therefore admits 4, 5 and 7.
     */
    public static final int LEVEL_VERBOSE = 0;

    public static final int LEVEL_DEBUG = 1;

    public static final int LEVEL_INFO = 2;

    public static final int LEVEL_WARNING = 3;

    public static final int LEVEL_ERROR = 4;

    public static final int LEVEL_FATAL = 5;

    public static final int LEVEL_SENSITIVE = 7;

    /**
     * 最后一次连接的wifi
     */
    public static final String LAST_WIFI_INFO = "LastWiFiInfo";
    /**
     * 请求序列化方式
     */
    public static final String REQUEST_SERIALIZE = "requestSer";
    /**
     * 序列化方式--2进制
     */
    public static final String SERIALIZE_TYPE_BINARY = "binary";

    /**
     * As with the other keys, only the string text is used for storage and lookup, so these values
     * must stay stable across releases.
     */
    public static final String APP_VOIP_CALL_STATUS_KEY = "voipCallState";
    public static final String LAST_WIFI_AP_INFO = "lastWifiApInfo";
    public static final String LOCATION_SAVE_TIME = "locationSaveTime";
    public static final String LEAVE_MESSAGE = "leaveMessage";

    /**
     * The stored key text has no relation to the field name, so search by the value when tracing
     * where it is read.
     */
    public static final String SPEAKER_DEV_ID = "xinDevId";

    /**
     * Method names are upper case because HTTP method tokens are case-sensitive; "put" would not
     * equal METHOD_PUT.
     */
    public static final String METHOD_PUT = "PUT";

    public static final String METHOD_DELETE = "DELETE";

    public static final String METHOD_GET = "GET";

    public static final String METHOD_POST = "POST";

    public static final String TOPIC = "topic";

    /**
     * The standard media type for JSON bodies, usable as a Content-Type value.
     */
    public static final String APPLICATION_JSON = "application/json";

    /**
     * 用户网关绑定token
     */
    public static final String ACCESS_TOKEN = "accesstoken";

    /**
     * accesstoken过期时间
     */
    public static final String ACCESS_TOKEN_TIME = "accesstokentime";

    /**
     * 信任域名
     */
    public static final String TRUST_HOST = "trs_host";

    /**
     * 安全域名判断时间
     */
    public static final String SAFE_TRUST_HOST_TIME = "safe_trs_host_time";

    /**
     * 通讯数据加密所需数据长度
     */
    static final int KEY_LEN = 16;
    /**
     * These lengths are package-private, so only classes in this package read them; all three are
     * 16.
     */
    static final int IV_LEN = 16;
    static final int KO_LEN = 16;

    /**
     * Package-private byte values; 0xF8 (248) and 0xE0 (224) exceed the byte maximum of 127, so
     * the casts make them -8 and -32.
     */
    static final byte LEFT_SHIFT_REAL_DATA = 7;
    static final byte RIGHT_SHIFT_REAL_DATA = (byte) 0xF8;
    static final byte LEFT_SHIFT = 31;
    static final byte RIGHT_SHIFT = (byte) 0xE0;

    /**
     * The value prefixes differ (some start with send_scan_, the stereo ones do not), so never
     * build these keys from the field names.
     */
    public static final String SEND_SCAN_DEVICE_INFO_KEY = "send_scan_device_info_key";
    public static final String SEND_SCAN_STEREO_MASTERE_DEVICE_ID_CLOUD = "stereo_master_device_id_cloud";
    public static final String SEND_SCAN_DEVICE_WIFI_NAME = "send_scan_device_wifi_name";
    public static final String SEND_SCAN_DEVICE_WIFI_PSD = "send_scan_device_wifi_psd";
    public static final String SEND_SCAN_STEREO_DEVICES = "stereo_devices";
    public static final String SEND_SCAN_NEW_STEREO_NAME = "new_stereo_name";
    public static final String SEND_SCAN_STEREO_MASTERE_DEVICE_ID = "stereo_master_device_id";


    /**
     * 手机敏感数据名称
     * 每个值代表一个常量类的名称
     */
    public static final class CommonDataName {
        /**
         * Most values in this class repeat their field name exactly; BAIDU_SDK_AK and
         * KUGOU_SDK_APP_KEY do not, so look those up by their string values.
         */
        public static final String CONST_DATA_CONNECT = "CONST_DATA_CONNECT";

        public static final String CONST_DATA_MAGIC = "CONST_DATA_MAGIC";

        public static final String CONST_DATA_K1 = "CONST_DATA_K1";

        public static final String CONST_DATA_K2 = "CONST_DATA_K2";

        public static final String CONST_SRC_DATA = "CONST_SRC_DATA";

        public static final String CONST_ENCODED_VALUE = "CONST_ENCODED_VALUE";

        public static final String SINGLE_WORK_NAME = "SINGLE_WORK_NAME";

        public static final String SINGLE_WORK_VALUE = "SINGLE_WORK_VALUE";

        /**
         * The value is shorter than the field name.
         */
        public static final String BAIDU_SDK_AK = "BAIDU_AK";

        public static final String CONST_HOTA_FIRST_VALUE = "CONST_HOTA_FIRST_VALUE";

        public static final String CONST_HOTA_SECOND_VALUE = "CONST_HOTA_SECOND_VALUE";

        /**
         * The value ends in SECRET while the field name ends in KEY; callers get the string value.
         */
        public static final String KUGOU_SDK_APP_KEY = "KUGOU_SDK_APP_SECRET";

        public static final String PHONE_FIND_FIRST_COPY = "PHONE_FIND_FIRST_COPY";

        public static final String PHONE_FIND_SECOND_COPY = "PHONE_FIND_SECOND_COPY";

        public static final String PHONE_FIND_THIRD_COPY = "PHONE_FIND_THIRD_COPY";
    }


    /**
     * 敏感域名获取值，抽取常用的
     * 每个值代表一个常量类的名称
     */
    public static final class DomainName {
        /**
         * Every value in this class equals its own field name, so a lookup keyed by the value
         * finds the entry whose name is that same text.
         */
        public static final String HOST_DRCN = "HOST_DRCN";

        public static final String HOST_DRCN_GRAY = "HOST_DRCN_GRAY";

        public static final String HOST_TEST = "HOST_TEST";

        public static final String HOST_SERVICE_HICLOUD_URL_CN = "HOST_SERVICE_HICLOUD_URL_CN";

        public static final String HOST_SERVICE_MY_HICLOUD = "HOST_SERVICE_MY_HICLOUD";

        public static final String HOST_UPLOAD_HICLOUD_URL = "HOST_UPLOAD_HICLOUD_URL";

        public static final String DOMAIN_HAG = "DOMAIN_HAG";

        public static final String SMARTHOME_HICLOUD_HOST = "SMARTHOME_HICLOUD_HOST";

        public static final String DOMAIN_SPEAKER_HICLOUD_HOST = "DOMAIN_SPEAKER_HICLOUD_HOST";

        public static final String MQTT_IFTTT_HOST = "MQTT_IFTTT_HOST";

        public static final String HOST_SMART_HOME_CLOUD_TEST = "HOST_SMART_HOME_CLOUD_TEST";

        public static final String CREATE_HTTP_URL = "CREATE_HTTP_URL";

        public static final String SCOPE_SMART_HOME_DEVICES = "SCOPE_SMART_HOME_DEVICES";

        public static final String SCOPE_SMART_HOME_DEVICE_SKILL = "SCOPE_SMART_HOME_DEVICE_SKILL";

        public static final String DEV_SPEAKER = "DEV_SPEAKER";

        public static final String TEST_SPEAKER = "TEST_SPEAKER";

        public static final String DEV_STATIC_CATALOG = "DEV_STATIC_CATALOG";

        public static final String TEST_STATIC_CATALOG = "TEST_STATIC_CATALOG";

        public static final String HOST_SMART_HOME_CLOUD = "HOST_SMART_HOME_CLOUD";

        public static final String DEFAULT_HOSTNAME = "DEFAULT_HOSTNAME";

        public static final String DEFAULT_HOSTNAME_TEST = "DEFAULT_HOSTNAME_TEST";

        public static final String BAIDU_GEOCONV_POINT = "BAIDU_GEOCONV_POINT";

        public static final String BAIDU_GET_LOCATION_WITH_ADDRESS = "BAIDU_GET_LOCATION_WITH_ADDRESS";

        public static final String HTTPS_NON_PROXY_HOST_VALUE = "HTTPS_NON_PROXY_HOST_VALUE";

        public static final String HTTP_NON_PROXY_HOST_VALUE = "HTTP_NON_PROXY_HOST_VALUE";

        public static final String HOST_NPS = "HOST_NPS";

        public static final String DEFAULT_NPS_HOST = "DEFAULT_NPS_HOST";

        public static final String HOST_DAILY_CONSTRUCT = "HOST_DAILY_CONSTRUCT";

        public static final String DEFAULT_IP = "DEFAULT_IP";

        public static final String HOST_BETA = "HOST_BETA";

        public static final String HOST_TO_PIPELINE_A = "HOST_TO_PIPELINE_A";

        public static final String HOST_TO_PIPELINE_B = "HOST_TO_PIPELINE_B";

        public static final String HOST_TO_TEST = "HOST_TO_TEST";

        public static final String HOST_SPEAKER_CMCC = "HOST_SPEAKER_CMCC";

        public static final String HOST_DEV_FIRST = "HOST_DEV_FIRST";

        public static final String HOST_BROADCAST = "HOST_BROADCAST";

        public static final String DEFAULT_BAIDU_HOST = "DEFAULT_BAIDU_HOST";

        public static final String URL_JPEG = "URL_JPEG";

        public static final String HOST_SPEAKER_STATIC_CATALOG = "HOST_SPEAKER_STATIC_CATALOG";

        public static final String HOST_SPEAKER_STATIC_SAFE = "HOST_SPEAKER_STATIC_SAFE";

        public static final String HOST_SPEAKER_STATIC_MIRROR = "HOST_SPEAKER_STATIC_MIRROR";

        public static final String HOST_SPEAKER_TEST_05 = "HOST_SPEAKER_TEST_05";

        public static final String HOST_DEV_SECOND = "HOST_DEV_SECOND";

        public static final String NEW_VERSION_URL = "NEW_VERSION_URL";

        public static final String DEFAULT_MOJI_WEATHER_HOST = "DEFAULT_MOJI_WEATHER_HOST";

        public static final String DOMAIN_BI_CN_URL = "DOMAIN_BI_CN_URL";

        public static final String DOMAIN_BI_CN_TEST_URL = "DOMAIN_BI_CN_TEST_URL";

        public static final String HOST_HUAWEI_MUSIC_CLOUD = "HOST_HUAWEI_MUSIC_CLOUD";

        public static final String DOMAIN_CHINA_MUSIC = "DOMAIN_CHINA_MUSIC";

        public static final String DEFAULT_SMART_HOME_TEST_VERIFY_HOST = "DEFAULT_SMART_HOME_TEST_VERIFY_HOST";

        public static final String CONST_IOT_DEVICE_CLOUD_HOST_NAME = "CONST_IOT_DEVICE_CLOUD_HOST_NAME";

        public static final String REPORT_URL = "REPORT_URL";

        public static final String DOMAIN_HAG_HOST = "DOMAIN_HAG_HOST";

        public static final String IOT_CLOUD_TEST_HOST = "IOT_CLOUD_TEST_HOST";

        public static final String DOMAIN_SPEAKER_STATIC_CATALOG = "DOMAIN_SPEAKER_STATIC_CATALOG";

        public static final String DOMAIN_VOICE_PRINT_LOGIN_URL = "DOMAIN_VOICE_PRINT_LOGIN_URL";
    }

    /**
     * 崩溃上报的key字段
     */
    public static final class BiKey {
        /**
         * Values mix two naming styles (lowercase key_ names and the BIReportType names), and
         * KEY_APP_STAY_TIME maps to a value with different wording, so keep each literal as
         * written.
         */
        public static final String KEY_APP_ACTIVE_TIME = "key_app_activetime";

        public static final String KEY_APP_CRASH = "key_app_crash";

        public static final String KEY_START_APP = "BIReportTypeAPPLaunch";

        public static final String KEY_APP_STAY_TIME = "BIReportTypeAPPResignActive";

        public static final String KEY_VMALL_H5_PAGE = "key_vmall_h5_page";
    }

    /**
     * 崩溃上报的数据体携带的数据Key
     */
    public static final class BiJsonKey {
        // 上报时间
        public static final String KEY_REPORT_TIME = "key_report_time";

        // 异常信息
        public static final String KEY_THROWABLE_MSG = "key_throwable_msg";

        // 异常原始信息
        public static final String KEY_THROWABLE_CAUSE_MSG = "key_throwable_cause_msg";

        // 异常堆栈信息
        public static final String KEY_THROWABLE_STACK_INFO = "key_throwable_stack_info";

        // 崩溃上报唯一id
        public static final String KEY_APP_UNIQUE_ID = "BI_key_uniqueidforbi";

        // 手机厂商
        public static final String KEY_PHONE_MANUFACTURER = "key_phone_manufacturer";

        // 手机操作系统版本
        public static final String KEY_PHONE_OS_VER = "key_phone_os_ver";

        // 应用版本号
        public static final String KEY_APP_VER = "key_app_ver";

        // 应用包名
        public static final String KEY_APP_PACKAGE_MSG = "key_app_package_msg";

        // 手机类型
        public static final String KEY_PHONE_TYPE = "key_phone_type";

        // 应用停留时长
        public static final String KEY_DURATION = "key_duration";

        // h5链接地址
        public static final String KEY_URL = "key_url";
    }

    /**
     * 构造函数，将构造函数设置为私有构造函数，防止类的外部对这个类进行实例化
     */
    private Constant() {
    }
}
