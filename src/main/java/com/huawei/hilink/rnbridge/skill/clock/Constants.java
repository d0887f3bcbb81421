/*
 * Shared constants for the clock skill. They cover device model codes with their type ids (MYNA
 * with "1", SUNBIRD with "2", MINI with "3"), BI report keys and values, clock repeat choices, the
 * names of alarm fields saved on the device, the alarm request path, and result codes. The device
 * constants are public; the rest are package-private, so only this package can use them. The class
 * cannot be instantiated.
 */
package com.huawei.hilink.rnbridge.skill.clock;

/**
 * 常量类
 *
 */

public class Constants {
    /**
     * mina（智音盒子）
     */
    public static final String MYNA = "001T";

    /**
     * sunbird（音响）
     */
    public static final String SUNBIRD = "003R";

    /**
     * mini（小艺闹钟）
     */
    public static final String MINI = "005E";

    /**
     * 智音盒子类型
     */
    public static final String MYNA_TYPE = "1";

    /**
     * 音箱类型
     */
    public static final String SUNBIRD_TYPE = "2";

    /**
     * 小艺闹钟类型
     */
    public static final String MINI_TYPE = "3";

    /**
     * 添加闹钟
     */
    static final String BI_OPERATION_TYPE_ADD = "1";

    /**
     * 编辑闹钟
     */
    static final String BI_OPERATION_TYPE_EDIT = "3";

    /**
     * 闹钟结果成功
     */
    static final String BI_VALUE_SUCCESS = "1";

    /**
     * 闹钟结果失败
     */
    static final String BI_VALUE_FAIL = "2";

    /**
     * BI 上报类型闹钟
     */
    static final String BI_REPORT_TYPE_ALARM = "BIReportTypeAlarm";

    /**
     * 是否是新增闹钟
     */
    static final String IS_ADD_ALARM_CLOCK = "isAdd";

    /**
     * 闹钟重复选择时间，重复选择默认为0
     */
    static final int CLOCK_REPEAT_CHOICE_DEFAULT_SELECT_DATA = 0;

    /**
     * 闹钟重复选择时间，周一至周五为1
     */
    static final int CLOCK_REPEAT_CHOICE_MON_TO_FRI = 1;

    /**
     * 闹钟Repeat choice: workday
     */
    static final int CLOCK_REPEAT_CHOICE_WORKDAY = 2;

    /**
     * 闹钟Repeat choice: everyday
     */
    static final int CLOCK_REPEAT_CHOICE_EVERYDAY = 3;

    /**
     * 闹钟Repeat choice: custom
     */
    static final int CLOCK_REPEAT_CHOICE_CUSTOM = 4;

    // 闹钟在设备侧的信息保存
    static final String ALARM_ID = "alarmId";

    /**
     * Along with ALARM_ID, these are the key strings for alarm data stored on the device side.
     */
    static final String ALARM_TYPE = "alarmType";

    static final String ALARM_LABEL = "alarmLabel";

    static final String ALARM_TIME = "alarmTime";

    static final String ALARM_REPEAT = "alarmRepeat";

    static final String ALARM_URL = "alarmUrl";

    static final String LOOP_COUNT = "loopCount";

    /**
     * A relative path; a host has to be added before it is used as a request URL.
     */
    static final String ALARM_BASE_URL = "/v2/hivoice/app/alarms";

    static final String DEVICE_ID = "deviceId";

    /**
     * The key string "code"; the three AS values below are kept next to it.
     */
    static final String CODE = "code";

    static final String CODE_TOO_MORE = "AS40001";

    static final String CODE_TOO_LONG = "AS40003";

    static final String CODE_OK = "AS20000";

    /**
     * Key strings "status", "traffic" and "weather", with no other meaning given in this class.
     */
    static final String STATUS = "status";

    static final String TRAFFIC = "traffic";

    static final String WEATHER = "weather";

    /**
     * BI 上报闹钟key
     */
    static final String BI_KEY_ALARM = "BI_key_alarm";

    /**
     * BI 上报userid
     */
    static final String BI_KEY_USER_ID = "BI_key_user_id";

    /**
     * BI 上报产品id
     */
    static final String BI_KEY_DEVICE_PRODUCT_ID = "BI_key_device_product_id";

    /**
     * BI 上报产品类别
     */
    static final String BI_KEY_DEVICE_PRODUCT_TYPE = "BI_key_device_product_type";

    /**
     * BI 上报是否成功
     */
    static final String BI_KEY_IS_SUCCESS = "BI_key_isSuccess";

    /**
     * BI 上报操作类型
     */
    static final String BI_KEY_OPERATION_TYPE = "BI_key_operationType";

    /**
     * BI 上报持续时间
     */
    static final String BI_KEY_DURATION = "BI_key_duration";

    /**
     * BI 上报闹钟开始时间
     */
    static final String BI_KEY_START_TIME = "BI_key_starttimestr";

    /**
     * BI 上报闹钟结束时间
     */
    static final String BI_KEY_END_TIME = "BI_key_endtimestr";

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private Constants() {
    }
}
