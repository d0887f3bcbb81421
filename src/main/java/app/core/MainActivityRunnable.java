/*
 * Runnable whose only action is calling MainActivity.showLowVersionToastLong on the captured
 * activity.
 */
package app.core;

import com.huawei.smartspeaker.MainActivity;

public final class MainActivityRunnable implements Runnable {
    private final MainActivity activity;

    public MainActivityRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.showLowVersionToastLong(this.activity);
    }
}
