/*
 * Runnable that holds a ServicesConfig and an Activity and, when run, passes both to
 * PushApi.runDeleteToken on whatever thread executes it.
 */
package app.core;

import android.app.Activity;

import com.huawei.hilink.rnbridge.bridge.PushApi;

/**
 * 在线程中执行 PushApi 调用的任务
 */
public final class ShowPushRunnable implements Runnable {
    private final ServicesConfig pushInfo;
    private final Activity activity;

    /**
     * 构造函数
     *
     * @param pushInfo 推送信息
     * @param activity 当前应用活动实例
     */
    public ShowPushRunnable(ServicesConfig pushInfo, Activity activity) {
        this.pushInfo = pushInfo;
        this.activity = activity;
    }

    @Override
    public void run() {
        PushApi.runDeleteToken(pushInfo, activity);
    }
}
