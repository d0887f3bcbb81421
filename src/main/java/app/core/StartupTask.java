package app.core;

import com.huawei.smartspeaker.MainActivity;

/**
 * Registers the music SDK when the main activity is created.
 */
public final class StartupTask implements Runnable {
    private final MainActivity activity;

    public StartupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.initKugouSdk(this.activity);
    }
}
