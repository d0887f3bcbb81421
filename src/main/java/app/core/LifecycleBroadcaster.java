package app.core;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 把生命周期回调转发给所有已登记的观察者
 */
public final class LifecycleBroadcaster implements LifecycleProvider {

    /**
     * Keys are weak, so an observer no one else references drops out after garbage collection. The
     * set is not thread-safe.
     */
    public final Set<LifecycleObserver<?>> observers =
            Collections.newSetFromMap(new WeakHashMap<LifecycleObserver<?>,
                    Boolean>());

    @Override
    public void onStart() {
        // The loop runs over what BitmapUtil.snapshot returns, not over the live weak set.
        Collection<LifecycleObserver<?>> oldestObservers =
                BitmapUtil.snapshot(observers);
        for (LifecycleObserver<?> element : oldestObservers) {
            element.onStart();
        }
    }

    @Override
    public void onStop() {
        Collection<LifecycleObserver<?>> oldestObservers =
                BitmapUtil.snapshot(observers);
        for (LifecycleObserver<?> element : oldestObservers) {
            element.onStop();
        }
    }

    @Override
    public void onDestroy() {
        Collection<LifecycleObserver<?>> oldestObservers =
                BitmapUtil.snapshot(observers);
        for (LifecycleObserver<?> element : oldestObservers) {
            element.onDestroy();
        }
    }

}
