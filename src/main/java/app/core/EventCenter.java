package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners the SDK reports its events to.
 */
public final class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();

    public final List<Object> listeners = new CopyOnWriteArrayList<>();

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }
}
