package app.core;

import com.huawei.call.ui.HiCallActivity;

/**
 * Told when a back tone of the call screen ends or cannot play. The ring-back tone of a starting
 * call leaves the screen open; the tone that tells why a call failed or ended closes it.
 */
public final class CallResultCallback implements ToneManager.ToneListener {
    private final HiCallActivity activity;

    private final boolean isRingBack;

    public CallResultCallback(HiCallActivity activity, boolean isRingBack) {
        this.activity = activity;
        this.isRingBack = isRingBack;
    }

    @Override
    public void onFinish() {
        HiCallActivity.finishUnlessAuto(activity, isRingBack);
    }

    @Override
    public void onError() {
        HiCallActivity.finishUnlessAuto(activity, isRingBack);
    }
}
