package app.core;

import android.text.format.DateUtils;

import com.huawei.call.caas.CallTalkingActivity;
import com.huawei.call.caas.CallTimerTask;

/**
 * Runs on the talking screen's handler after each timer tick and shows the call duration.
 */
public final class CallTimeUpdater implements Runnable {
    private final CallTimerTask task;

    public CallTimeUpdater(CallTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CallTalkingActivity.getCallTimeView(task.activity)
                .setText(DateUtils.formatElapsedTime(CallTalkingActivity.getCallDuration(task.activity)));
    }
}
