package app.core;

import com.huawei.smartspeaker.MainActivity;

/**
 * Starts the calling kit 15 s after an account login.
 */
public final class LoginDelayedTask implements Runnable {
    private final MainActivity activity;

    public LoginDelayedTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.doCaasKitInit(this.activity);
    }
}
