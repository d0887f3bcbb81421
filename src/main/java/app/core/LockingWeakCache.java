/*
 * Caches values under long keys, each held by a WeakReference in a ReferenceArray, so a value can
 * read as null once it is garbage collected. One reentrant lock guards the table. peek,
 * putUnlocked and trimToSize do not take it; lock() and unlock() let a caller hold it around them.
 */
package app.core;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public class LockingWeakCache<T> implements ValueCache<Long, T> {
    private final ReentrantLock lock = new ReentrantLock();
    public final ReferenceArray<Reference<T>> cache = new ReferenceArray();

    public final T get(long key) {
        this.lock.lock();

        Reference value;
        try {
            value = (Reference) this.cache.get(key);
        } finally {
            this.lock.unlock();
        }

        // The reference is read after the lock is released; a missing key and a collected value
        // both return null.
        return value != null ? (T) value.get() : null;
    }

    public final void put(long key, T data) {
        this.lock.lock();

        try {
            this.cache.put(key, new WeakReference(data));
        } finally {
            this.lock.unlock();
        }
    }

    private boolean removeIfEqualLocked(Long key, T data) {
        this.lock.lock();

        try {
            // Compares by identity, so removal needs the very same stored object; null data never
            // matches, so an entry whose value was collected is not removed here.
            if (this.get(key.longValue()) == data && data != null) {
                this.removeKey(key);
                return true;
            } else {
                return false;
            }
        } finally {
            this.lock.unlock();
        }
    }

    private void removeKey(Long key) {
        this.lock.lock();

        try {
            this.cache.remove(key);
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final void removeAll(Iterable<Long> keys) {
        this.lock.lock();

        try {
            Iterator iterator = keys.iterator();

            while (iterator.hasNext()) {
                Long key = (Long) iterator.next();
                this.cache.remove(key.longValue());
            }
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public final void clear() {
        this.lock.lock();

        try {
            // empty the table in place, keeping its capacity
            ReferenceArray<Reference<T>> referenceArray = this.cache;
            // Size is zeroed and the slots are nulled under one lock hold, so a locked reader
            // never sees a half-cleared table.
            referenceArray.size = 0;
            Arrays.fill(referenceArray.table, null);
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public final void trimToSize(int proportion) {
        // Scales the proportion by 5/3 in integer arithmetic before the array trims, e.g. 30
        // becomes 50 and 10 becomes 16; this call does not take the lock.
        this.cache.trimToSize(proportion * 5 / 3);
    }

    @Override
    public final T get(Long key) {
        return this.get(key.longValue());
    }

    @Override
    public final T peek(Long key) {
        long id = key;
        Reference<T> reference = this.cache.get(id);
        return reference != null ? reference.get() : null;
    }

    @Override
    public final void put(Long key, T data) {
        this.put(key.longValue(), data);
    }

    @Override
    public final void putUnlocked(Long key, T data) {
        long id = key;
        this.cache.put(id, new WeakReference(data));
    }

    @Override
    public final void remove(Long key) {
        this.removeKey(key);
    }

    @Override
    public final boolean removeIfEqual(Long key, T data) {
        return this.removeIfEqualLocked(key, data);
    }

    @Override
    public final void lock() {
        this.lock.lock();
    }

    @Override
    public final void unlock() {
        this.lock.unlock();
    }
}
