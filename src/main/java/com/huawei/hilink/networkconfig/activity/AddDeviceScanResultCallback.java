package com.huawei.hilink.networkconfig.activity;

import com.huawei.hilink.networkconfig.common.AddDeviceInfo;

import java.util.List;

import app.core.AddDeviceScanFoundTask;
import app.core.AddDeviceScanRefreshTask;
import app.core.DeviceScanCallback;

/**
 * AddDeviceScanActivity's scan result callback (its anonymous class 2, named so the UI tasks can
 * reach the activity through this$0).
 */
public class AddDeviceScanResultCallback implements DeviceScanCallback {
    public final AddDeviceScanActivity this$0;

    public AddDeviceScanResultCallback(AddDeviceScanActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public final void onDevicesFound(List<AddDeviceInfo> scanDevices) {
        if (scanDevices == null) {
            return;
        }
        // A null batch is ignored. Results are applied on the UI thread because they touch
        // views and the adapter.
        this$0.runOnUiThread(new AddDeviceScanFoundTask(this, scanDevices)); // 发现设备,更新设备列表
    }

    @Override
    public final void onComplete() {
        // A completed scan switches the screen to the result state on the UI thread.
        this$0.runOnUiThread(new AddDeviceScanRefreshTask(this)); // 扫描完成,更新扫描结果
    }
}
