package app.core;

import android.os.Bundle;

/**
 * A call event the SDK reports to the EventCenter listeners: its type, result code and
 * description, and the extras (call type, caller party, trace id).
 */
public final class EventMessage {
    public final int eventType;

    public final int code;

    public final String desc;

    public final Bundle extras;

    public EventMessage(int eventType, int code, String desc, Bundle extras) {
        this.eventType = eventType;
        this.code = code;
        this.desc = desc;
        this.extras = extras;
    }
}
