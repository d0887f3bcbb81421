/*
 * Timer task that the call screen schedules every second: it adds one second to the activity's
 * callDuration, then posts a CallTimeUpdater built on this task to the activity's handler.
 */
package com.huawei.call.caas;

import java.util.TimerTask;

import app.core.CallTimeUpdater;

/**
 * This class update call time to UI
 */
public final class CallTimerTask extends TimerTask {

    public final CallTalkingActivity activity;

    CallTimerTask(CallTalkingActivity callTalkingActivity) {
        this.activity = callTalkingActivity;
    }

    public final void run() {
        this.activity.callDuration = this.activity.callDuration + 1;
        this.activity.handler.post(new CallTimeUpdater(this));
    }
}
