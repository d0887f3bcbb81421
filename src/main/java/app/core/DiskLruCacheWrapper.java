/*
 * Adapts a lazily opened DiskLruCache into a DiskCache keyed by a safe key derived from the
 * caller's digest input. Reads return the first file of a cached entry, or null on a miss or any
 * I/O failure. Writes are serialized per key through a KeyedLockPool, skip keys already present,
 * and commit or abort the editor depending on the writer's result. clear closes the cache, deletes
 * its directory and drops the instance so the next call reopens it.
 */
package app.core;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class DiskLruCacheWrapper implements DiskCache {
    private final File directory;
    private final long maxSize;
    private final SafeKeyGenerator safeKeyGenerator = new SafeKeyGenerator();
    private final KeyedLockPool writeLocker = new KeyedLockPool();
    /**
     * Opened on first use by getDiskCache and set back to null by resetDiskCache; every method
     * here reaches it through those synchronized helpers.
     */
    private DiskLruCache diskCache;

    @Deprecated
    DiskLruCacheWrapper(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }
    /**
     * The lazy open runs under the instance monitor, so concurrent callers share one DiskLruCache.
     * After clear resets the field, the next call opens a fresh one on the same directory and
     * size.
     */
    private synchronized DiskLruCache getDiskCache() throws IOException {
        if(diskCache == null) {
            diskCache = DiskLruCache.open(directory, maxSize);
        }
        return diskCache;
    }

    private synchronized void resetDiskCache() {
        diskCache = null;
    }
    @Override
    public final File get(DigestUpdatable digestUpdatable) {
        final String safeKey = this.safeKeyGenerator.getSafeKey(digestUpdatable);
        Log.isLoggable("DiskLruCacheWrapper", 2);
        File result = null;
        try {
            final DiskLruCache.Value value = this.getDiskCache().get(safeKey);
            if(value != null) {
                // Only index 0 of the entry's files is returned.
                result = value.files[0];
            }
        } catch(IOException e) {
            // An I/O failure while opening or reading is swallowed, and the method returns null
            // just as it does for a miss.
            Log.isLoggable("DiskLruCacheWrapper", 5);
        }
        return result;
    }

    @Override
    public final void put(DigestUpdatable digestUpdatable, DiskCache.Writer2 writer) {
        final String safeKey = this.safeKeyGenerator.getSafeKey(digestUpdatable);
        // Take (or create) the per-key write lock and register interest in it
        KeyedLockPool locker = this.writeLocker;
        KeyedLockPool.WriteLock writeLock;
        // Lookup and insertion happen under the pool's monitor, so two threads putting the same
        // key share one WriteLock. Incrementing interestedThreads records this caller as a user of
        // the lock before it blocks on it.
        synchronized (locker) {
            writeLock = locker.locks.get(safeKey);
            if (writeLock == null) {
                writeLock = locker.writeLockPool.obtain();
                locker.locks.put(safeKey, writeLock);
            }
            writeLock.interestedThreads++;
        }
        // The per-key lock is taken outside the pool monitor, so waiting on one key does not hold
        // up puts for other keys.
        writeLock.lock.lock();
        try {
            Log.isLoggable("DiskLruCacheWrapper", 2);
            try {
                final DiskLruCache diskCache = this.getDiskCache();
                // A key that is already stored is not rewritten; the early return still passes
                // through finally and releases the key.
                if(diskCache.get(safeKey) != null) {
                    return;
                }
                final DiskLruCache.Editor edit = diskCache.edit(safeKey);
                // A null editor is reported as two simultaneous puts for this key and surfaces to
                // the caller as IllegalStateException.
                if(edit == null) {
                    throw new IllegalStateException("Had two simultaneous puts for: ".concat(String.valueOf(safeKey)));
                }
                try {
                    // The entry commits only when the writer returns true. committed is set after
                    // completeEdit, so a throw from completeEdit itself still reaches the abort
                    // path below.
                    if(writer.write(edit.newOutputStream())) {
                        diskCache.completeEdit(edit, true);
                        edit.committed = true;
                    }
                } catch(Throwable e) {
                    // On any throwable from the writer or the commit, an uncommitted edit is
                    // aborted and abort errors are ignored. A rethrown IOException is then caught
                    // by the outer handler and swallowed; other throwables propagate to the
                    // caller.
                    if(!edit.committed) {
                        try {
                            diskCache.completeEdit(edit, false);
                        } catch(IOException ignored) {

                        }
                    }
                    throw e;
                }
                // When the writer returned false, the edit is aborted and no entry exists for the
                // key.
                if(edit.committed) {
                    return;
                }
                try {
                    diskCache.completeEdit(edit, false);
                } catch(IOException ignored) {

                }
            } catch(IOException e) {
                Log.isLoggable("DiskLruCacheWrapper", 5);
            }

        } finally {
            // Runs on every exit path, including the early return and rethrown errors, so the key
            // is always handed back to the pool.
            this.writeLocker.release(safeKey);
        }
    }

    @Override
    public final synchronized void clear() {
        try {
            final DiskLruCache diskCache = this.getDiskCache();
            diskCache.close();
            // The directory is taken from the DiskLruCache instance, not from the wrapper's own
            // field.
            FileUtils.deleteDirectory(diskCache.directory);
        } catch(IOException e) {
            Log.isLoggable("DiskLruCacheWrapper", 5);
            return;
        } finally {
            // The field is nulled even when close or delete fails (the catch returns first, but
            // finally still runs), so the next operation reopens the cache from disk.
            this.resetDiskCache();
        }
    }

}
