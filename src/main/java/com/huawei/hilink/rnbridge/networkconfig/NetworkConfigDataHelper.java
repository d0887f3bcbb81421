/*
 * Holds three boolean flags used during network configuration: whether to open a soft AP, whether
 * to fetch the password automatically, and whether to show the device dialog. All callers share
 * one lazily created instance, so a flag set in one place is seen by every other reader. Each flag
 * starts as false until its setter is called.
 */
package com.huawei.hilink.rnbridge.networkconfig;

/**
 * 配网辅助类
 *
 */
public class NetworkConfigDataHelper {

    private static final Object LOCK_OBJECT = new Object();

    /**
     * 辅助类
     */
    private static volatile NetworkConfigDataHelper sInstance = null;

    private boolean mIsOpenAp;

    private boolean mIsAutoGetPsd;

    private boolean mIsDisplayDeviceDialog;

    private NetworkConfigDataHelper() {}

    /**
     * 获取辅助类实例
     *
     * @return 配网辅助类
     */
    public static NetworkConfigDataHelper getInstance() {
        // This is double-checked locking. The outer check skips the lock once the instance exists,
        // the inner check stops two threads that both passed the outer check from each creating
        // one, and volatile makes other threads see a fully built object.
        if (sInstance == null) {
            synchronized (LOCK_OBJECT) {
                if (sInstance == null) {
                    sInstance = new NetworkConfigDataHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取是否开启softAp标志
     *
     * @return 是否开启softAp标志
     */
    public boolean isOpenAp() {
        return mIsOpenAp;
    }

    /**
     * 设置是否开启softAp标志
     *
     * @param openAp 是否开启softAp标志
     */
    public void setOpenAp(boolean openAp) {
        mIsOpenAp = openAp;
    }

    /**
     * 获取是否自动获取密码标志
     *
     * @return 是否自动获取密码标志
     */
    public boolean isIsAutoGetPsd() {
        return mIsAutoGetPsd;
    }

    /**
     * 设置是否自动获取密码标志
     *
     * @param autoGetPsd 是否自动获取密码标志
     */
    public void setIsAutoGetPsd(boolean autoGetPsd) {
        mIsAutoGetPsd = autoGetPsd;
    }

    /**
     * 是否显示设备功能弹窗
     *
     * @return 是否显示设备功能弹窗
     */
    public boolean isIsDisplayDeviceDialog() {
        return mIsDisplayDeviceDialog;
    }

    /**
     * 设置是否显示设备功能弹窗
     *
     * @param isDisplayDeviceDialog 是否显示设备功能弹窗
     */
    public void setIsDisplayDeviceDialog(boolean isDisplayDeviceDialog) {
        mIsDisplayDeviceDialog = isDisplayDeviceDialog;
    }
}
