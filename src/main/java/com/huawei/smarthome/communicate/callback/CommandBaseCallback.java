package com.huawei.smarthome.communicate.callback;

import android.support.annotation.Nullable;

/**
 * 操作方提供的callback用来反馈命令执行结果
 */
public interface CommandBaseCallback {
    /**
     * 命令执行结果反馈
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     * @param object  响应信息
     */
    void onResult(int errCode, String errMsg, @Nullable Object object);
}
