package app.core;

import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.smartspeaker.MainActivity;

/**
 * Checks whether a scanned speaker is already bound to the home.
 */
public final class ScannedDeviceCheckTask implements Runnable {
    private final MainActivity activity;

    private final AddDeviceInfo addDeviceInfo;

    public ScannedDeviceCheckTask(MainActivity activity, AddDeviceInfo addDeviceInfo) {
        this.activity = activity;
        this.addDeviceInfo = addDeviceInfo;
    }

    @Override
    public final void run() {
        MainActivity.queryDeviceHwv(this.activity, this.addDeviceInfo);
    }
}
