/*
 * Constant holder for the string actions that name app events, such as account login results,
 * network and portal changes, app version checks and app pause or resume. It also holds integer
 * download status codes and the extra key names that go with device upgrade status events. Every
 * member is public static final, so the sender and the receiver of an event must refer to the same
 * constant for them to match. The download codes run in order from 1000 for init to 1007 for
 * progress, and 1008 marks an app update. The private constructor prevents instances.
 */
package com.huawei.hilink.common.constants;

/**
 * 注册事件常量
 */
public class EventBusAction {
    /**
     * 重新连接
     */
    public static final String ACTION_RECONNECTED = "reconnected";

    /**
     * 华为账号登录失败
     */
    public static final String ACTION_HWACCOUNT_FAIL = "action_hwaccount_fail";

    /**
     * 华为账号未登录
     */
    public static final String ACTION_HWACCOUNT_UNLOGIN = "action_hwaccount_unlogin";

    /**
     * 华为帐号免登录成功
     */
    public static final String ACTION_HWACCOUNT_LOGIN_SUCCESS = "action_huawei_account_login_success";

    /**
     * 儿童模式帐号登录成功
     */
    public static final String ACTION_CHILD_ACCOUNT_LOGIN_SUCCESS = "action_child_account_login_success";

    /**
     * 音量改变
     */
    public static final String ACTION_VOLUME_CHANGE = "action_volume_change";

    /**
     * 网络改变事件
     */
    public static final String ACTION_NET_CHANGEED = "net_changed";

    /**
     * iot云平台连接失败
     */
    public static final String MQTT_CLOUD_LOGIN_FAIL = "iot_cloud_login_fail";

    /**
     * 网络配置成功
     */
    public static final String ACTION_NETWORK_CONFIG_SUCCESS = "action_network_config_success";

    /**
     * 网络配置错误跳转反馈
     */
    public static final String ACTION_NETWORK_CONFIG_ERROR_GOTO_FEEDBACK =
            "action_network_config_error_goto_feedback";

    /**
     * 发现新设备
     */
    public static final String ACTION_SCAN_NEW_DEVICE = "action_scan_new_device";

    /**
     * 注册监听播放
     */
    public static final String ACTION_REGISTER_TO_LISTEN = "action_listen_to_play";

    /**
     * App下载成功
     */
    public static final String ACTION_APP_DOWNLOAD_SUCCESS = "app_download_success";

    /**
     * The private constructor makes the class a pure constant holder; although it sits among the
     * fields, it only blocks construction and changes no constant.
     */
    private EventBusAction() {
    }

    /**
     * 网络配置开启
     */
    public static final String ACTION_NETWORK_CONFIG_OPEN = "action_network_config_open";

    /**
     * AP相关事件
     */
    public static final String ACTION_AP_CHANGED = "ap_changed";

    /**
     * Flash隐藏事件
     */
    public static final String ACTION_FLASH_HIDE = "action_flash_hide";

    /**
     * flash发送跳过事件
     */
    public static final String ACTION_FLASH_SEND_SKIP_EVENT = "action_flash_send_skip_event";

    /**
     * 发现App新版本
     */
    public static final String ACTION_APP_HAS_NEW_VERSION = "app_version";

    /**
     * 无新版本
     */
    public static final String ACTION_APP_HAS_NO_NEW_VERSION = "app_has_no_version";

    /**
     * App已是最新版本无需提示
     */
    public static final String ACTION_APP_HAS_NO_NEW_VERSION_WITHOUT_TOAST = "app_has_no_version_without_toast";

    /**
     * 全场景初始化事件
     */
    public static final String ACTION_FULL_SCENE_INIT = "action_full_scene_init";

    /**
     * 开始获取授权码
     */
    public static final String ACTION_START_GET_AUTH_CODE = "action_start_get_auth_code";

    /**
     * Action for the app entering the paused state; it is paired with ACTION_ON_APP_RESUME, so a
     * listener that tracks foreground state should handle both.
     */
    public static final String ACTION_ON_APP_PAUSE = "action_on_app_pause";

    /**
     * Counterpart of ACTION_ON_APP_PAUSE, named for the app resuming; its string differs only in
     * the last word.
     */
    public static final String ACTION_ON_APP_RESUME = "action_on_app_resume";

    /**
     * 检查权限
     */
    public static final String ACTION_CHECK_PERMISSION = "action_check_permission";

    /**
     * 获取当前位置
     */
    public static final String ACTION_GET_CURRENT_LOCATION = "action_get_current_location";

    /**
     * 需要重新登录
     */
    public static final String ACTION_NEED_RELOGIN = "action_need_relogin";

    /**
     * 需要重新登录(指定retryCount)
     */
    public static final String ACTION_NEED_RELOGIN_WITH_RETRY_COUNT = "action_need_relogin_with_retrycount";

    /**
     * 需要重新登录(没有scope)
     */
    public static final String ACTION_NEED_RELOGIN_WITHOUTSCOPE = "action_need_relogin_withoutScope";

    /**
     * portal用户取消事件
     */
    public static final String ACTION_PORTAL_USER_CANCEL = "action_portal_user_cancel";

    /**
     * Portal action for a connection timeout; with ACTION_PORTAL_USER_CANCEL and
     * ACTION_PORTAL_NETWORK_CONNECTED it forms the set of portal outcomes declared here.
     */
    public static final String ACTION_PORTAL_CONNECT_TIMEOUT = "action_portal_connect_timeout";

    /**
     * Portal action for a successful network connection; it is the success case among the three
     * portal actions.
     */
    public static final String ACTION_PORTAL_NETWORK_CONNECTED = "action_portal_network_connected";

    /**
     * 下载初始化
     */
    public static final int CODE_STATUS_DOWNLOAD_INIT = 1000;

    /**
     * 启动
     */
    public static final int CODE_STATUS_DOWNLOAD_START = 1001;

    /**
     * 停止
     */
    public static final int CODE_STATUS_DOWNLOAD_STOP = 1002;

    /**
     * 暂停
     */
    public static final int CODE_STATUS_DOWNLOAD_PAUSE = 1003;

    /**
     * 重启
     */
    public static final int CODE_STATUS_DOWNLOAD_RESTART = 1004;

    /**
     * 成功
     */
    public static final int CODE_STATUS_DOWNLOAD_SUCCESS = 1005;

    /**
     * 异常
     */
    public static final int CODE_STATUS_DOWNLOAD_ERROR = 1006;

    /**
     * 下载进度
     */
    public static final int CODE_STATUS_DOWNLOAD_PROGRESS = 1007;

    /**
     * APP需要更新
     */
    public static final int CODE_STATUS_APP_UPDATE = 1008;

    /**
     * 设备升级
     */
    public static final String ACTION_DEVICE_UPGRADE_STATUS_WRAPPER =
            "ACTION_DEVICE_UPGRADE_STATUS_WRAPPER";

    /**
     * 升级状态
     */
    public static final String EXTRA_UPGRADE_DEVICE_STATE = "state";

    /**
     * 启动时间
     */
    public static final String EXTRA_UPGRADE_DEVICE_BOOTTIME = "bootTime";

    /**
     * 返回参数
     */
    public static final String EXTRA_UPGRADE_DEVICE_RESULT = "result";

    /**
     * 错误码
     */
    public static final String EXTRA_UPGRADE_DEVICE_ERRORCODE = "errorCode";

    /**
     * 返回内容
     */
    public static final String EXTRA_UPGRADE_DEVICE_CONTENT = "content";
}
