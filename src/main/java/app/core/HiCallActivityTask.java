/*
 * Wraps a HiCallActivity in a Runnable whose run() passes it to the static
 * HiCallActivity.startCall.
 */
package app.core;

import com.huawei.call.ui.HiCallActivity;

public final class HiCallActivityTask implements Runnable {
    private final HiCallActivity activity;

    public HiCallActivityTask(HiCallActivity instance) {
        this.activity = instance;
    }

    @Override
    public final void run() {
        HiCallActivity.startCall(activity);
    }
}
