/*
 * Sends lifecycle events to a set of LifecycleProvider observers held only weakly, so observers
 * that are no longer referenced drop out without being detached. A newly attached observer is
 * brought to the current state at once, with destroyed taking priority over started. Each
 * broadcast runs over a snapshot, so observers may attach or detach during the callbacks.
 */
package app.core;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 生命周期管理器类
 */
public final class LifecycleManager implements UpgradeListener {
    // 标记是否销毁
    private boolean destroyed;

    // 标记是否开始
    private boolean started;

    // 观察者集合
    private final Set<LifecycleProvider> observers = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public void onLifecycleAttached(@NonNull LifecycleProvider observer) {
        observers.add(observer);
        // 生命周期同步
        if (destroyed) {
            observer.onDestroy();
        } else if (started) {
            observer.onStart();
        } else {
            // Neither started nor destroyed maps to onStop, so a new observer gets exactly one
            // state callback when it attaches.
            observer.onStop();
        }
    }

    @Override
    public void onLifecycleDetached(@NonNull LifecycleProvider observer) {
        observers.remove(observer);
    }

    // 开始操作
    public void start() {
        started = true;
        // 复制集合，防止开始过程中删除元素
        for (LifecycleProvider lifecycleProvider : Util.getSnapshot(observers)) {
            lifecycleProvider.onStart();
        }
    }

    // 停止操作
    public void stop() {
        started = false;
        // 复制集合，防止停止过程中删除元素
        for (LifecycleProvider lifecycleProvider : Util.getSnapshot(observers)) {
            lifecycleProvider.onStop();
        }
    }

    // 销毁操作
    public void destroy() {
        // destroyed is never reset, and start does not clear it, so any later attach gets
        // onDestroy even after a new start.
        destroyed = true;
        // 复制集合，防止销毁过程中删除元素
        for (LifecycleProvider lifecycleProvider : Util.getSnapshot(observers)) {
            lifecycleProvider.onDestroy();
        }
    }
}
