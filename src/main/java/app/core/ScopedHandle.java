/*
 * Links a handle to its owning pool and keeps a close callback. Closing takes the handle's own
 * lock and then the pool's lock, in that order. It marks the handle closed, removes it from the
 * pool's handles and drops both references. A repeat call returns at once, and a closed pool makes
 * close throw.
 */
package app.core;

import java.io.Closeable;

/**
 * 有作用域的句柄
 */
public final class ScopedHandle implements Closeable {
    // 所属的资源池
    private ResourcePool owner;

    // 当前句柄的锁对象
    private final Object lock = new Object();

    // 关闭标志
    private boolean closed;

    // 关联的回调
    private Runnable onClose;

    ScopedHandle(ResourcePool owner, Runnable onClose) {
        this.owner = owner;
        this.onClose = onClose;
    }

    /**
     * 关闭句柄，从资源池中移除并断开引用
     */
    @Override
    public final void close() {
        synchronized (lock) {
            if (closed) {
                return;
            }
            closed = true;

            // 从资源池中移除自身
            ResourcePool pool = owner;
            synchronized (pool.lock) {
                if (pool.closed) {
                    throw new IllegalStateException("Object already closed");
                }
                pool.handles.remove(this);
            }

            // 断开引用
            owner = null;
            onClose = null;
        }
    }
}
