/*
 * Each time the Timer fires, adds one to the activity's callTime on the timer thread, then posts a
 * CallTimerTick built from this task to the activity's handler.
 */
package com.huawei.call.ui;

import java.util.TimerTask;

import app.core.CallTimerTick;

public final class CallTimerTask extends TimerTask {
    public final HiCallActivity activity;

    CallTimerTask(HiCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.callTime++;
        activity.handler.post(new CallTimerTick(this));
    }
}
