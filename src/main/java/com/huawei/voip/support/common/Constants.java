package com.huawei.voip.support.common;

/**
 * constants
 *
 */
public class Constants {
    /**
     * ACCOUNT QUERY TYPE
     */
    public static final String VOIP_QUERY_ACCOUNT_BY_HWID = "hwId";

    /**
     * QUERY ERROR NO ACCOUNT
     */
    public static final int VOIP_QUERY_ACCOUNT_ERR_NONE_ACCOUNT = 431;

    /**
     * QUERY LIMIT IN 5 MINUTES
     */
    public static final int VOIP_QUERY_ACCOUNT_ERR_LIMIT_IN_5_MINUTE = 432;

    /**
     * QUERY LIMIT ONE DAY
     */
    public static final int VOIP_QUERY_ACCOUNT_ERR_LIMIT_ONE_DAY = 433;

    /**
     * CONTACT FAMILY CONTACT NAME EMPTY
     */
    public static final int VOIP_QUERY_ACCOUNT_ERR_NONE_FAMILY_CONTACT = 434;

    /**
     * DEVICE ID EMPTY
     */
    public static final int VOIP_CONTACT_ERROR_EMPTY_DEVICE_ID = 400;

    /**
     * DEVICE ID REPEAT
     */
    public static final int VOIP_CONTACT_ERROR_REPEAT_DEVICE_ID = 401;

    /**
     * contact nick name  repeat
     */
    public static final int VOIP_CONTACT_ERROR_REPEAT_NICKNAME = 402;

    /**
     * rtc server error
     */
    public static final int VOIP_CONTACT_ERROR_RTC_SERVER = 403;

    /**
     * call number password error
     */
    public static final int VOIP_CONTACT_ERROR_CALL_NUMBER_PASSWORD = 404;

    /**
     * local number more than pstn
     */
    public static final int VOIP_CONTACT_ERROR_LOCAL_MORE_PSTN = 405;

    /**
     * peer number more than pstn
     */
    public static final int VOIP_CONTACT_ERROR_PEER_MORE_PSTN = 406;

    /**
     * local number more than voip
     */
    public static final int VOIP_CONTACT_ERROR_LOCAL_MORE_VOIP = 407;

    /**
     * peer number more than voip
     */
    public static final int VOIP_CONTACT_ERROR_PEER_MORE_VOIP = 408;

    /**
     * empty account id
     */
    public static final int VOIP_CONTACT_ERROR_EMPTY_ACCOUNT_ID = 409;

    /**
     * unnormal nickname
     */
    public static final int VOIP_CONTACT_ERROR_UNNORMAL_NICKNAME = 410;

    /**
     * no matched contact
     */
    public static final int VOIP_CONTACT_ERROR_NO_MATCHED = 411;

    /**
     * query type is wrong
     */
    public static final int VOIP_CONTACT_ERROR_QUERY_TYPE = 412;

    /**
     * repeat call number
     */
    public static final int VOIP_CONTACT_ERROR_REPEAT_CALL_NUMBER = 420;

    /**
     * qr code empty account id
     */
    public static final int VOIP_QR_CODE_ERROR_EMPTY_ACCOUNT_ID = 413;

    /**
     * empty device id
     */
    public static final int VOIP_QR_CODE_ERROR_EMPTY_DEVICE_ID = 414;

    /**
     * empty uid
     */
    public static final int VOIP_QR_CODE_ERROR_EMPTY_UID = 415;

    /**
     * family qr code expires
     */
    public static final int VOIP_QR_CODE_ERROR_EXPIRE = 416;

    /**
     * query call fee package ordered
     */
    public static final int VOIP_QUERY_CALL_PACKAGE_ORDERED = 462;

    /**
     * call log local num is empty
     */
    public static final int VOIP_CALLLOG_ERROR_EMPTY_LOCALNUM = 451;

    /**
     * call log rece num is empty
     */
    public static final int VOIP_CALLLOG_ERROR_EMPTY_RECENUM = 452;

    /**
     * call log call type is empty
     */
    public static final int VOIP_CALLLOG_ERROR_EMPTY_CALL_TYPE = 453;

    /**
     * call missed log is empty
     */
    public static final int VOIP_CALLLOG_ERROR_EMPTY_CALL_MISSED_LOG = 454;

    /**
     * call log is empty
     */
    public static final int VOIP_CALLLOG_ERROR_EMPTY_CALLLOG = 455;

    /**
     * no matched call package info
     */
    public static final int VOIP_CALLFEEPACKAGE_ERROR_NO_MATCHED = 470;

    /**
     * internal http request success
     */
    public static final int HTTP_REQUEST_SUCCESS = 200;

    /**
     * internal http request fail
     */
    public static final int HTTP_REQUEST_FAIL = 202;

    /**
     * json parse exception
     */
    public static final int JSON_PARSE_FAIL = 300;

    /**
     * This class only holds static codes, so it is never instantiated. Callers compare result
     * codes by value, so each code must stay unique across all groups. Contact and QR code errors
     * use 400 to 420, account queries 431 to 434, call logs 451 to 455, and call fee packages 462
     * and 470. Within this set, 202 marks a failed internal request rather than an accepted one,
     * and 300 marks a JSON parse failure.
     */
    private Constants() {
    }
}
