/*
 * Collects the static values of the feedback package: log service tags, hosts and request paths,
 * the app id, feedback evaluation states, phone service status codes, network type codes and a
 * float comparison tolerance.
 */
package com.huawei.hilink.feedback;

/**
 * Every member is a static final compile-time constant, so Java inlines the values into the
 * classes that read them, and those classes must be recompiled when a value changes.
 */
public class Constants {
    public static final String LOG_SERVICE_TAG = "logservice";

    public static final String LOG_SERVICE_HICLOUD_URL_CN = "https://logservice1.hicloud.com:443";

    public static final String LOG_UPLOAD_HICLOUD_URL = "https://logservice.hicloud.com:443";

    /* 日志上传域名获取请求 */
    public static final String GET_SERVER_DOMAIN = "/v2/getServerDomain?appID=" + "5005";

    /* 获取日志上传url */
    public static final String GET_UPLOAD_INFO = "/v2/getUploadInfo?appID=" + "5005";

    /* appid */
    public static final String APP_ID = "5005";

    // 签名类型
    public static final String LOG_SERVICE_CN_TAG = "logservice_cn";

    // 秘钥值
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /* 回访 , 浮点类型比较时，判断相差的范围时使用  */
    public static final float FEEDBACK_FLOAT_COMPARE = 0.001F;

    /* 用户尚未使用过单聊 */
    public static final int FEEDBACK_SUBMIT = 0;

    /* 用户已经使用过单聊，可进入评价页面 */
    public static final int FEEDBACK_TOBE_EVALUATED = 1;

    /* 用户已经评价过，展示我的历史评价页面  */
    public static final int FEEDBACK_HAS_EVALUATED = 2;

    /* 打包的文件 */
    public static final int PACKAGED = 1;

    /* 默认手机或者服务APP版本 */
    public static final int PHONESERVER_DEFAULT = 0;

    public static final int PHONESERVER_SUCCESS_LOGUPLOAD_SUCCESS = 3;

    /* 未知网络类型 */
    public static final int NETWORK_TYPE_NONE = -1;

    /* WIFI网络类型 */
    public static final int NETWORK_TYPE_WIFI = 1;

    /* 移动网络类型 */
    public static final int NETWORK_TYPE_MOBILE = 2;

    /* 业务 */
    public static final int BUSINESS = 1;

    /**
     * The private constructor stops instances from being created, so the class is used only
     * through its static fields.
     */
    private Constants() {
    }
}
