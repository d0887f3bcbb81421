/*
 * Callback for a device scan: onDevicesFound receives lists of AddDeviceInfo entries and
 * onComplete signals the end.
 */
package app.core;

import com.huawei.hilink.networkconfig.common.AddDeviceInfo;

import java.util.List;

public interface DeviceScanCallback {

    void onDevicesFound(List<AddDeviceInfo> foundDevices);

    void onComplete();

}
