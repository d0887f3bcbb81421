package app.core;

import com.huawei.hilink.networkconfig.activity.AddDeviceScanActivity;
import com.huawei.hilink.networkconfig.activity.AddDeviceScanResultCallback;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;

import java.util.List;

/**
 * Shows AddDeviceScanActivity's list and merges a batch of found speakers into it (on the UI thread).
 */
public final class AddDeviceScanFoundTask implements Runnable {
    private final AddDeviceScanResultCallback owner;

    private final List<AddDeviceInfo> devices;

    public AddDeviceScanFoundTask(AddDeviceScanResultCallback owner, List<AddDeviceInfo> devices) {
        this.owner = owner;
        this.devices = devices;
    }

    @Override
    public void run() {
        AddDeviceScanActivity.startFinding(owner.activity);
        AddDeviceScanActivity.refreshDeviceList(owner.activity, devices);
    }
}
