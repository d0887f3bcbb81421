package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.rnbridge.skill.clock.TimeClockActivity;

import org.json.JSONObject;

/**
 * Answer of the add or edit alarm request: hands the result (null when the request failed) to
 * the activity with the start time and the analytics record of the request.
 */
public final class SendCallback implements IBaseCall<Throwable, Object> {
    private final TimeClockActivity activity;

    private final long startTime;

    private final JSONObject params;

    public SendCallback(TimeClockActivity activity, long startTime, JSONObject params) {
        this.activity = activity;
        this.startTime = startTime;
        this.params = params;
    }

    @Override
    public final void handle(Throwable error, Object result) {
        TimeClockActivity.onAddEditResponse(activity, startTime, params, result);
    }
}
