package com.huawei.hilink.networkconfig.common;

import java.util.List;

/**
 * Callback to discover devices.
 */
public interface IScanCallback {
    /**
     * Device discovery notification.
     *
     * @param deviceInfos {@link List<AddDeviceInfo>}.
     */
    void onScanResult(List<AddDeviceInfo> deviceInfos);

    /**
     * Scan completed.
     */
    void onFinish();
}
