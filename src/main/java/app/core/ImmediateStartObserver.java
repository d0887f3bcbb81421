/*
 * Listener that starts each attached LifecycleProvider at once and ignores detachment, so
 * observers never get stop or destroy from it.
 */
package app.core;

import androidx.annotation.NonNull;

/**
 * 立即开始观察
 */
final class ImmediateStartObserver implements UpgradeListener {
    @Override
    public void onLifecycleAttached(@NonNull LifecycleProvider observer) {
        observer.onStart();
    }

    @Override
    public void onLifecycleDetached(@NonNull LifecycleProvider observer) {
        // ignore
    }
}
