package app.core;

import android.view.View;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.activity.AddDeviceOuthActivity;
import com.huawei.hilink.networkconfig.activity.AddDeviceOuthNextStepScanCallback;

public final class Scan24gSuccessTask implements Runnable {
    private final AddDeviceOuthNextStepScanCallback scanHost;

    @Override
    public final void run() {
        AddDeviceOuthNextStepScanCallback host = scanHost;
        AddDeviceOuthActivity.set5G(host.this$0, false);
        LogUtil.i(AddDeviceOuthActivity.getTag(), new Object[]{"scan24gWifi onSuccess"});
        AddDeviceOuthActivity.getNextButton(host.this$0).setText(R.string.IDS_network_config_next_step);
        // 0 is View.VISIBLE and 8 is View.GONE; the hint shows when either the 5G flag or the WPA3
        // flag is set.
        AddDeviceOuthActivity.getWifiNameFiveGHint(host.this$0).setVisibility(AddDeviceOuthActivity.is5GOf(host.this$0) ? View.VISIBLE : AddDeviceOuthActivity.isWpa3Of(host.this$0) ? View.VISIBLE : View.GONE);
        boolean isEmployeeWifi = AddDeviceOuthActivity.isEmployeeWifiOf(host.this$0);
        // The employee Wi-Fi check takes precedence over WPA3, and onConnectClicked runs only when
        // neither applies.
        if (isEmployeeWifi) {
            AddDeviceOuthActivity.showEmployeeWifiToast(host.this$0);
        } else if (AddDeviceOuthActivity.isWpa3Of(host.this$0)) {
            AddDeviceOuthActivity.showWpa3FailHintOf(host.this$0);
            AddDeviceOuthActivity.showWpa3Toast(host.this$0);
        } else {
            AddDeviceOuthActivity.onConnectClicked(host.this$0);
        }
    }

    public Scan24gSuccessTask(AddDeviceOuthNextStepScanCallback host) {
        this.scanHost = host;
    }
}
