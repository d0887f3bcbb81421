package com.huawei.hilink.networkconfig.device;

/**
 * 设备资源类
 *
 */
public abstract class DeviceResource {
    /**
     * 选择设备弹框的标题
     *
     * @return 标题的资源值
     */
    public abstract int getMainActivityDialogTitle();

    /**
     * 选择设备弹框的图片
     *
     * @return 图片的资源值
     */
    public abstract int getMainActivityDialogIcon();

    /**
     * 发现页面列表的图片
     *
     * @return 图片的资源值
     */
    public abstract int getScanActivityListIcon();

    /**
     * 发现页面列表的标题
     *
     * @return 标题的资源值
     */
    public abstract int getScanActivityListTitle();

    /**
     * 密码页面的图片
     *
     * @return 图片的资源值
     */
    public abstract int getPasswordActivityIcon();

    /**
     * 密码页面的标题
     *
     * @return 标题的资源值
     */
    public abstract int getPasswordActivityTitle();

    /**
     * 配网成功页面的图片
     *
     * @return 图片的资源值
     */
    public abstract int getNetworkConfigActivityIcon();

    /**
     * 配网成功页面阴影的图片
     *
     * @return 图片的资源值
     */
    public abstract int getNetworkConfigActivityShadowIcon();

    /**
     * 获取离线图标的名字
     *
     * @return 离线图标的名字
     */
    public abstract String getIconName();
}
