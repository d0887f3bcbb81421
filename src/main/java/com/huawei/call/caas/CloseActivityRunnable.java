package com.huawei.call.caas;

import android.app.Activity;

/**
 * Closes the call screen once its delay is over (a failed dial, or no number for the callee).
 */
public final class CloseActivityRunnable implements Runnable {
    private final Activity activity;

    public CloseActivityRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
