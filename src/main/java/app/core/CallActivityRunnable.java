/*
 * Defers HiCallActivity.checkMicAndAnswer for one activity so that it runs on whatever thread
 * executes this Runnable.
 */
package app.core;

import com.huawei.call.ui.HiCallActivity;

/**
 * 调用HiCallActivity.checkMicAndAnswer()，执行异步线程
 */
public final class CallActivityRunnable implements Runnable{
    private final HiCallActivity activity;

    public CallActivityRunnable(HiCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HiCallActivity.checkMicAndAnswer(activity);
    }
}
