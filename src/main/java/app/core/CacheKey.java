package app.core;

/**
 * A pooled key of a grouped cache: release hands it back to the pool it came from once the cache
 * no longer needs it.
 */
interface CacheKey {
    void release();
}
