package app.core;

import com.huawei.hilink.rnbridge.bridge.FeedbackForRn;

/**
 * Receives the network configuration error event and opens the feedback page with its bundle.
 */
public enum FeedbackSubscriber implements EventBus.EventListener {
    INSTANCE;

    @Override
    public void onEvent(EventBus.Event event) {
        FeedbackForRn.handleFeedbackEvent(event);
    }
}
