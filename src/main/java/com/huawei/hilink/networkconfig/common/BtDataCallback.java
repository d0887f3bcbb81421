package com.huawei.hilink.networkconfig.common;

/**
 * Callback to access.
 */
public interface BtDataCallback {
    /**
     * Access notification.
     *
     * @param device {@link AddDeviceInfo}.
     */
    void onRefreshData(AddDeviceInfo device, String pin);

    /**
     * Access state.
     */
    void onState(String state);
}
