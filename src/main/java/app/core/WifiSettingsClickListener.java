/*
 * Click listener that hands its bound help activity to NetworkConfigHelpActivity's static
 * openWifiSettings on each click.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.networkconfig.activity.NetworkConfigHelpActivity;

public final class WifiSettingsClickListener implements View.OnClickListener {
    /**
     * Captured once at construction and reused for every click.
     */
    private final NetworkConfigHelpActivity activity;

    public WifiSettingsClickListener(NetworkConfigHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NetworkConfigHelpActivity.openWifiSettings(activity);
    }
}
