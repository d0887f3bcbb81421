package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of transport sessions by name.
 */
public final class TaskRegistry {
    private static TaskRegistry INSTANCE = new TaskRegistry();

    /**
     * Concurrent map, so callers read and register sessions without locking. Null names throw.
     */
    public Map<String, BaseTransportSession> tasks = new ConcurrentHashMap<>(100);

    private TaskRegistry() {
    }

    public static synchronized TaskRegistry getInstance() {
        return INSTANCE;
    }
}
