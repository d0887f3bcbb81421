package app.core;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the HwID verification intent from the real-name handler's activity, on the UI thread.
 */
final class IntentRunnable implements Runnable {
    private final RealNameHelper.RealNameInfoHandler handler;
    private final Intent intent;

    IntentRunnable(RealNameHelper.RealNameInfoHandler handler, Intent intent) {
        this.handler = handler;
        this.intent = intent;
    }

    @Override
    public void run() {
        Activity activity = handler.activity;
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
