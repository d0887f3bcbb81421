package app.core;

import android.app.Activity;

import com.huawei.hilink.rnbridge.bridge.PushApi;

/**
 * Gets the push token off the main thread (HmsInstanceId.getToken blocks).
 */
public final class GetTokenRunnable implements Runnable {
    private final ServicesConfig config;

    private final Activity activity;

    public GetTokenRunnable(ServicesConfig config, Activity activity) {
        this.config = config;
        this.activity = activity;
    }

    @Override
    public void run() {
        PushApi.runGetToken(config, activity);
    }
}
