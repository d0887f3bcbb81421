/*
 * Runnable that refreshes the receiver's add-device activity. It first updates the 5G state and
 * handles the changed device info, then enables the next button and sets its label back to the
 * next-step string.
 */
package app.core;

import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.activity.AddDeviceOuthActivity;
import com.huawei.hilink.networkconfig.activity.AddDeviceOuthWifiReceiver;

public final class EnableNextStepTask implements Runnable {
    private final AddDeviceOuthWifiReceiver host;

    public EnableNextStepTask(AddDeviceOuthWifiReceiver host) {
        this.host = host;
    }

    @Override
    public final void run() {
        AddDeviceOuthWifiReceiver host = this.host;
        AddDeviceOuthActivity.updateFiveGState(host.activity);
        AddDeviceOuthActivity.onDeviceInfoChanged(host.activity);
        AddDeviceOuthActivity.getNextButton(host.activity).setEnabled(true);
        AddDeviceOuthActivity.getNextButton(host.activity).setText(R.string.IDS_network_config_next_step);
    }
}
