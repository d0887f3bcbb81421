package app.core;

import com.huawei.smartspeaker.MainActivity;

/**
 * Posts the handling of a login started from outside the app.
 */
public final class MainActivityRunnable2 implements Runnable {
    private final MainActivity activity;

    public MainActivityRunnable2(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity.handleLoginFromOutsideTask(this.activity);
    }
}
