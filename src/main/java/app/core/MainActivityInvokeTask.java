/*
 * Runnable that defers a MainActivity.sendSessionToDevice call, using the activity, payload and
 * code fixed at construction, until whatever executes the task runs it.
 */
package app.core;

import com.huawei.smartspeaker.MainActivity;

public final class MainActivityInvokeTask implements Runnable {
    private final MainActivity activity;
    private final int code;
    private final StringHolder payload;

    public MainActivityInvokeTask(MainActivity activity, StringHolder payload, int code) {
        this.activity = activity;
        this.payload = payload;
        this.code = code;
    }

    @Override
    public final void run() {
        MainActivity.sendSessionToDevice(this.activity, this.payload, this.code);
    }
}
