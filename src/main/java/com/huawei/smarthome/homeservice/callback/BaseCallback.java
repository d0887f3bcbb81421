package com.huawei.smarthome.homeservice.callback;

/**
 * 后台对应回调接口
 *
 */
public interface BaseCallback {
    /**
     * 回调后台接口
     *
     * @param result 结果
     * @param msg    错误原因
     * @param data   回传数据
     */
    void onResult(int result, String msg, Object data);
}
