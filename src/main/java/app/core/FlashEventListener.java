package app.core;

import com.huawei.smartspeaker.MainActivity;

/**
 * Hands the flash screen events to the activity.
 */
public final class FlashEventListener implements EventBus.EventListener {
    private final MainActivity activity;

    public FlashEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        MainActivity.handleFlashEvent(this.activity, event);
    }
}
