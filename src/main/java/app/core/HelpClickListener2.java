package app.core;

import android.view.View;

import com.huawei.hilink.networkconfig.activity.NetworkConfigHelpActivity;

public final class HelpClickListener2 implements View.OnClickListener {
    private final NetworkConfigHelpActivity activity;

    public HelpClickListener2(NetworkConfigHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NetworkConfigHelpActivity.openWifiSettings(activity);
    }
}
