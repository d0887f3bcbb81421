package app.core;

import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

/**
 * Asks the cloud for the new speaker's role (off the UI thread).
 */
public final class CloudConfirmRunnable implements Runnable {
    private final NetworkConfigFirstActivity activity;

    public CloudConfirmRunnable(NetworkConfigFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NetworkConfigFirstActivity.requestDeviceRole(activity);
    }
}
