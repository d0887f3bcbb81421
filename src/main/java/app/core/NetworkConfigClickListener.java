/*
 * Click listener bound to one network-config activity; a click on any view sends that activity
 * back to the scan step through a static method.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

public final class NetworkConfigClickListener implements View.OnClickListener {
    private final NetworkConfigFirstActivity activity;

    public NetworkConfigClickListener(NetworkConfigFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NetworkConfigFirstActivity.backToScanOnly(activity);
    }
}
