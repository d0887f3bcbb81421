/*
 * Receives BLE connect and send timeouts and progress text updates.
 */
package com.huawei.hilink.networkconfig.common;

public interface IBtNetwordConfigView {
    void onConnectBleTimeOut();

    void onSendBleDataTimeOut();

    void onProgress(String progress);
}
