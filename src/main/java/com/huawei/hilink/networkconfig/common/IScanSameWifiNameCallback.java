package com.huawei.hilink.networkconfig.common;

/**
 * Callback to discover homonymic wifi.
 */
public interface IScanSameWifiNameCallback {
    /**
     * Scan success.
     */
    void onSuccess();

    /**
     * Scan completed.
     */
    void onFinished();
}
