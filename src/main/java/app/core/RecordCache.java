/*
 * Holds TimedCount entries by key in a concurrent map, together with a timeout of 1000
 * milliseconds.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存的一些频繁的做一些匹配和过滤的Model
 *
 */
public final class RecordCache {
    Map<String, TimedCount> entries;

    long timeoutMillis;

    public RecordCache() throws IllegalArgumentException {
        this.timeoutMillis = 1000;
        // Initial capacity 1; the map grows as entries are added.
        this.entries = new ConcurrentHashMap<>(1);
    }
}
