package app.core;

/**
 * 动作常量类，定义动作字符串常量。<br>
 *
 */
public final class ActionConstants {
    /**
     * 动作数组，包含所有定义的动作字符串。
     */
    public static final String[] actions = {
            "app_version",
            // 扫描新设备
            "action_scan_new_device",
            // 没有版本更新
            "app_has_no_version",
            // 开始获取授权码
            "action_start_get_auth_code",
            // 账号登录成功
            "action_huawei_account_login_success",
            // 账号未登录
            "action_hwaccount_unlogin",
            // 下载完成
            "app_download_success",
            // 需要重新登录
            "action_need_relogin",
            // 需要重新登录（不带 scope）
            "action_need_relogin_withoutScope",
            // 获取当前定位
            "action_get_current_location",
            // 需要重新登录（带重试次数）
            "action_need_relogin_with_retrycount",
            // 网络配置成功
            "action_network_config_success",
            // 重新连接成功
            "reconnected",
            // 应用回到前台
            "action_on_app_resume",
            // 全量场景初始化
            "action_full_scene_init",
            // 检查权限
            "action_check_permission",
            // 没有版本更新，不显示toast
            "app_has_no_version_without_toast",
            // 音量变化
            "action_volume_change",
            // 应用退到后台
            "action_on_app_pause",
            "action_network_config_open",
            // 儿童账号登录成功
            "action_child_account_login_success"};
}
