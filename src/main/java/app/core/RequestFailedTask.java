package app.core;

import com.huawei.hilink.rnbridge.skill.clock.TimeClockActivity;

/**
 * Tells the alarm screen, on its UI thread, that the add or edit request got no answer.
 */
public final class RequestFailedTask implements Runnable {
    private final TimeClockActivity activity;

    public RequestFailedTask(TimeClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        TimeClockActivity.onRequestFailed(activity);
    }
}
