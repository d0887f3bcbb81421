/*
 * Runnable that calls the activity's static stopStateTimers with the activity given at
 * construction, so the call can be posted for later.
 */
package app.core;

import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

public final class NetworkConfigRunnable implements Runnable {
    private final NetworkConfigFirstActivity activity;

    public NetworkConfigRunnable(NetworkConfigFirstActivity networkConfigFirstActivity) {
        this.activity = networkConfigFirstActivity;
    }

    @Override
    public final void run() {
        NetworkConfigFirstActivity.stopStateTimers(this.activity);
    }
}
