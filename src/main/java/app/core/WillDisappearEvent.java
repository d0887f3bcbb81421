/*
 * React Native event that dispatches the name "topWillDisappear" with an empty payload to the view
 * identified by its tag, using a fixed coalescing key of 0.
 */
package app.core;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public final class WillDisappearEvent extends Event<AppearEvent> {
    public WillDisappearEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public final String getEventName() {
        return "topWillDisappear";
    }

    @Override
    public final short getCoalescingKey() {
        return 0;
    }

    @Override
    public final void dispatch(RCTEventEmitter emitter) {
        emitter.receiveEvent(getViewTag(), this.getEventName(), Arguments.createMap());
    }
}
