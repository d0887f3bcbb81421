package com.huawei.hilink.networkconfig.portalnetworkagent.callback;

/**
 * 蓝牙数据回调
 *
 */
public interface PortalBluetoothDataCallback {
    /**
     * callback for receive blue data
     *
     * @param value values
     */
    void onDataReceived(byte[] value);

}
