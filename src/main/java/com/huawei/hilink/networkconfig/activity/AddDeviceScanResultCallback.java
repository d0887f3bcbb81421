package com.huawei.hilink.networkconfig.activity;

import com.huawei.hilink.networkconfig.common.AddDeviceInfo;

import java.util.List;

import app.core.AddDeviceScanFoundTask;
import app.core.AddDeviceScanRefreshTask;
import app.core.DeviceScanCallback;

/**
 * AddDeviceScanActivity's scan result callback; its UI tasks reach the activity through its
 * activity field.
 */
public class AddDeviceScanResultCallback implements DeviceScanCallback {
    public final AddDeviceScanActivity activity;

    public AddDeviceScanResultCallback(AddDeviceScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDevicesFound(List<AddDeviceInfo> scanDevices) {
        if (scanDevices == null) {
            return;
        }
        // A null batch is ignored. Results are applied on the UI thread because they touch
        // views and the adapter.
        activity.runOnUiThread(new AddDeviceScanFoundTask(this, scanDevices)); // 发现设备,更新设备列表
    }

    @Override
    public final void onComplete() {
        // A completed scan switches the screen to the result state on the UI thread.
        activity.runOnUiThread(new AddDeviceScanRefreshTask(this)); // 扫描完成,更新扫描结果
    }
}
