/*
 * Defers a call to the activity's static setDefaultDeviceName; the constructor captures the
 * activity, text and callback, and run passes them on unchanged on whichever thread executes it.
 */
package app.core;

import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

public final class ActivityTask implements Runnable {

    private final NetworkConfigFirstActivity activity;

    private final String text;

    private final SpeakerConfig callback;

    public ActivityTask(NetworkConfigFirstActivity activity, String text, SpeakerConfig callback) {
        this.activity = activity;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public void run() {
        NetworkConfigFirstActivity.setDefaultDeviceName(activity, text, callback);
    }
}
