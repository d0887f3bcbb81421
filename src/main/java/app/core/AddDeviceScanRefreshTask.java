/*
 * Runnable that, when run, logs the size of the activity's device list if that list exists, then
 * asks AddDeviceScanActivity to update its result status for the same activity. It holds only the
 * callback it was built with and reads callback.activity at run time.
 */
package app.core;

import com.huawei.hilink.networkconfig.activity.AddDeviceScanActivity;
import com.huawei.hilink.networkconfig.activity.AddDeviceScanResultCallback;

/**
 * 蓝牙扫描结束后刷新 AddDeviceScanActivity 的界面
 */
public final class AddDeviceScanRefreshTask implements Runnable {
    private final AddDeviceScanResultCallback owner;

    public AddDeviceScanRefreshTask(AddDeviceScanResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AddDeviceScanResultCallback callback = owner;
        if (AddDeviceScanActivity.getDeviceList(callback.activity) != null) {
            AppLogger.infoFormatted(AddDeviceScanActivity.getTag(),
                    "ble finish ,wifi refresh ui! mAddDeviceInfos size :%{public}d",
                    Integer.valueOf(AddDeviceScanActivity.getDeviceList(callback.activity).size()));
        }
        // Called with the same callback.activity that was passed to getAddDeviceInfos above.
        AddDeviceScanActivity.updateResultStatus(callback.activity);
    }
}
