/*
 * Lets MainActivity's static syncDeviceVolume be posted as a Runnable; run calls it with the
 * activity captured at construction.
 */
package app.core;

import com.huawei.smartspeaker.MainActivity;

/**
 * Runs a deferred task on the main activity.
 */
public final class MainActivityVolumeSyncRunnable implements Runnable {
    private final MainActivity activity;
    
    public MainActivityVolumeSyncRunnable(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        MainActivity.syncDeviceVolume(activity);
    }
}
