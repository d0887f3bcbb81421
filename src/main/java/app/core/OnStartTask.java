package app.core;

import com.huawei.smartspeaker.MainActivity;

/**
 * Startup volume sync: reads the speaker's volume from the cloud and adjusts the phone's.
 */
public final class OnStartTask implements Runnable {
    private final MainActivity activity;

    public OnStartTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.syncDeviceVolume(this.activity);
    }
}
