package app.core;

import com.huawei.call.ui.CallTimerTask;
import com.huawei.call.ui.HiCallActivity;

/**
 * Runs on the call screen's handler after each timer tick and shows the call duration.
 */
public final class CallTimerTick implements Runnable {
    private final CallTimerTask task;

    public CallTimerTick(CallTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        HiCallActivity.getCallDurationView(task.activity)
                .setText(VoipCallHelper.formatDuration(HiCallActivity.getCallTime(task.activity)));
    }
}
