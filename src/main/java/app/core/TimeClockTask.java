/*
 * Captures an activity, a time, a JSON object and an extra value, so that running the task later
 * passes all four to TimeClockActivity's static handleResponse.
 */
package app.core;

import com.huawei.hilink.rnbridge.skill.clock.TimeClockActivity;

import org.json.JSONObject;

public final class TimeClockTask implements Runnable {
    private final TimeClockActivity activity;

    private final long time;

    private final JSONObject json;

    private final Object extra;

    public TimeClockTask(TimeClockActivity activity, long time, JSONObject json, Object extra) {
        this.activity = activity;
        this.time = time;
        this.json = json;
        this.extra = extra;
    }

    @Override
    public final void run() {
        TimeClockActivity.handleResponse(activity, time, json, extra);
    }
}
