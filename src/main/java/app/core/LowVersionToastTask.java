package app.core;

import com.huawei.smartspeaker.MainActivity;

/**
 * Shows the long low-version notice on a worker thread (the activity's forced-upgrade exit).
 */
public final class LowVersionToastTask implements Runnable {
    private final MainActivity activity;

    public LowVersionToastTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.showLowVersionToastLong(this.activity);
    }
}
