/*
 * Gives each thread its own instance of a query type. acquire returns the passed query when the
 * calling thread owns it. Otherwise getForThread looks up the thread's instance in a map of weak
 * references keyed by thread id. When that instance is absent or collected, cleared entries are
 * pruned and create() makes a new one. Reused instances have their leading args reset from
 * template.
 */
package app.core;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class PerThreadCache<T, Q extends ThreadOwnedTask<T>> {
    final EntityDao<T, ?> owner;
    final String key;
    final String[] template;
    final Map<Long, WeakReference<Q>> instances;

    PerThreadCache(EntityDao<T, ?> dao, String key, String[] template) {
        owner = dao;
        this.key = key;
        this.template = template;
        instances = new HashMap<Long, WeakReference<Q>>();
    }

    public final Q acquire(Q query) {
        if (Thread.currentThread() == query.owner) {
            // Copies only template.length slots, so args must be at least that long and later
            // slots keep their values.
            System.arraycopy(template, 0, query.args, 0, template.length);
            return query;
        } else {
            return getForThread();
        }
    }

    final Q getForThread() {
        Q instance;
        long threadId = Thread.currentThread().getId();
        synchronized (instances) {
            Reference weakRef = instances.get(threadId);
            instance = weakRef != null ? (Q) weakRef.get() : null;
            if (instance == null) {
                // Same monitor as the outer block, so this nested lock is reentrant and adds no
                // exclusion.
                synchronized (instances) {
                    Iterator iter = instances.entrySet().iterator();
                    while (iter.hasNext()) {
                        if (((WeakReference) ((Map.Entry) iter.next()).getValue()).get() == null) {
                            iter.remove();
                        }
                    }
                }
                // create() runs while the map lock is held, so it must not block on another thread
                // that is waiting for this cache.
                instance = create();
                instances.put(threadId, new WeakReference<Q>(instance));
            } else {
                System.arraycopy(template, 0, instance.args, 0, template.length);
            }
        }
        return instance;
    }

    protected abstract Q create();
}
