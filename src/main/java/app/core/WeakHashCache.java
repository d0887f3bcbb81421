/*
 * Maps arbitrary keys to weakly held values in a HashMap guarded by one reentrant lock, so a
 * collected value makes get return null. peek and putUnlocked touch the map without the lock,
 * which lock() and unlock() expose to callers. trimToSize does nothing, because nothing here
 * bounds the size.
 */
package app.core;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

/** 弱引用的 Value 缓存类 */
public final class WeakHashCache<K, T> implements ValueCache<K, T> {
    private final HashMap<K, Reference<T>> entries = new HashMap();
    private final ReentrantLock lock = new ReentrantLock();

    @Override
    public final T get(K key) {
        this.lock.lock();

        Reference value;
        try {
            value = (Reference) this.entries.get(key);
        } finally {
            this.lock.unlock();
        }

        // A missing key and a collected value both give null, and callers cannot tell the two
        // apart.
        return value != null ? (T) value.get() : null;
    }

    @Override
    public final void put(K key, T data) {
        this.lock.lock();

        try {
            this.entries.put(key, new WeakReference(data));
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final boolean removeIfEqual(K key, T data) {
        this.lock.lock();

        try {
            // Reentrancy lets get and remove take the lock again while it is held; removal needs
            // the same non-null object by identity, so an entry whose value was cleared stays in
            // the map.
            if (this.get(key) == data && data != null) {
                this.remove(key);
                return true;
            } else {
                return false;
            }
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final void remove(K key) {
        this.lock.lock();

        try {
            this.entries.remove(key);
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public final void removeAll(Iterable<K> keys) {
        this.lock.lock();

        try {
            Iterator iterator = keys.iterator();

            while (iterator.hasNext()) {
                Object key = iterator.next();
                this.entries.remove(key);
            }
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public final void clear() {
        this.lock.lock();

        try {
            this.entries.clear();
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public final void trimToSize(int proportion) {
    }

    @Override
    public final T peek(K key) {
        Reference<T> reference = entries.get(key);
        return reference != null ? reference.get() : null;
    }

    @Override
    public final void putUnlocked(K key, T data) {
        // HashMap is not thread-safe, so this write is only consistent while the caller holds
        // lock().
        this.entries.put(key, new WeakReference(data));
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
