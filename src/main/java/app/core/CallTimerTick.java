package app.core;

import android.text.format.DateUtils;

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
                .setText(DateUtils.formatElapsedTime(HiCallActivity.getCallTime(task.activity)));
    }
}
