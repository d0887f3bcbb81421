/*
 * Runnable that, when run, calls MainActivity.handleLoginFromOutsideTask on the activity it was
 * built with.
 */
package app.core;

import com.huawei.smartspeaker.MainActivity;

public final class MainActivityOutsideLoginRunnable implements Runnable {
    private final MainActivity activity;

    public MainActivityOutsideLoginRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.handleLoginFromOutsideTask(this.activity);
    }
}
