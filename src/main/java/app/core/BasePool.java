package app.core;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Pool of reusable cache keys: callers poll the queue for a free key and create a new one when
 * it is empty; a released key offers itself back.
 */
abstract class BasePool {
    final Queue<CacheKey> queue = new ArrayDeque<>();

    protected abstract CacheKey create();
}
