/*
 * Forwards start, stop and destroy lifecycle calls to every Target in a weakly held set, so
 * targets that are otherwise unreachable can be garbage collected and drop out without explicit
 * removal.
 */
package app.core;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 把生命周期回调转发给所有已登记的观察者
 */
public final class LifecycleBroadcaster implements LifecycleProvider {

    /**
     * The set is backed by a WeakHashMap and is not synchronised; callers add and remove targets
     * on it directly.
     */
    public final Set<Target<?>> observers =
            Collections.newSetFromMap(new WeakHashMap<Target<?>,
                    Boolean>());

    @Override
    public void onStart() {
        // The loop runs over what Util.getSnapshot returns, not over the live weak set.
        Collection<Target<?>> oldestObservers =
                Util.getSnapshot(observers);
        for (Target<?> element : oldestObservers) {
            element.onStart();
        }
    }

    @Override
    public void onStop() {
        // Iterating a snapshot lets a target's onStop add or remove observers without disturbing
        // this loop.
        Collection<Target<?>> oldestObservers =
                Util.getSnapshot(observers);
        for (Target<?> element : oldestObservers) {
            element.onStop();
        }
    }

    @Override
    public void onDestroy() {
        Collection<Target<?>> oldestObservers =
                Util.getSnapshot(observers);
        for (Target<?> element : oldestObservers) {
            element.onDestroy();
        }
    }

}
