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
        AddDeviceOuthActivity.updateFiveGState(host.this$0);
        AddDeviceOuthActivity.onDeviceInfoChanged(host.this$0);
        // The button is enabled only after updateFiveGState and onDeviceInfoChanged have run.
        AddDeviceOuthActivity.getNextButton(host.this$0).setEnabled(true);
        AddDeviceOuthActivity.getNextButton(host.this$0).setText(R.string.IDS_network_config_next_step);
    }
}
