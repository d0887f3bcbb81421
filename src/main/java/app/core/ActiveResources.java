/*
 * Tracks the resources in use by key, each held through a weak reference registered on one shared
 * queue. A background thread started by the constructor blocks on that queue and passes each
 * collected reference to cleanupReference. get also calls cleanupReference directly when it finds
 * a collected referent. activate and deactivate replace or drop map entries under the object's own
 * lock, and cleanupReference takes the listener's lock before that one.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 正在使用的资源
 *
 */
public final class ActiveResources
{
    /**
     * Active的监听
     */
    @Nullable
    volatile ActiveListener activeListener;

    /**
     * 资源状态标志,用于控制资源线程的退出
     */
    public volatile boolean shutdown;

    /**
     * 执行清理任务的线程池
     */
    public final Executor executor;

    /**
     * 资源弱引用队列
     */
    final ReferenceQueue<EngineResource<?>> referenceQueue = new ReferenceQueue<EngineResource<?>>();

    /**
     * 是否能缓存的标志
     */
    private final boolean isCacheEnabled;

    /**
     * 当前活动的资源队列
     */
    @VisibleForTesting
    final Map<DigestUpdatable, ResourceWeakReference> activeResources = new HashMap<DigestUpdatable, ResourceWeakReference>();

    /**
     * 被释放资源的监听
     */
    EngineResource.EngineResourceListener listener;

    /**
     * 资源信息封装类
     */
    @VisibleForTesting
    static final class ResourceWeakReference extends WeakReference<EngineResource<?>>
    {
        /**
         * 资源的键值
         */
        final DigestUpdatable key;

        /**
         * 是否能缓存
         */
        final boolean isCacheable;

        /**
         * Resource
         */
        @Nullable
        Resource<?> resource;

        /**
         * @param key       资源键值
         * @param engineResource 资源
         * @param queue referenceQueue
         */
        ResourceWeakReference(@NonNull DigestUpdatable key, @NonNull EngineResource<?> engineResource,
                @NonNull ReferenceQueue<? super EngineResource<?>> queue, boolean isCacheable)
        {
            super(engineResource, queue);

            if (key == null)
            {
                throw new NullPointerException("Argument must not be null");
            }
            this.key = key;

            // 可缓存的情况下，才传入Resource
            Resource<?> cachedResource;
            // The strong Resource is kept only when both the engine resource and the cache setting
            // allow it; with caching disabled, resource stays null and cleanup skips the release
            // callback.
            if (engineResource.isCacheable && isCacheable)
            {
                cachedResource = engineResource.resource;
                if (cachedResource == null)
                {
                    throw new NullPointerException("Argument must not be null");
                }
            }
            else
            {
                cachedResource = null;
            }
            this.resource = cachedResource;
            // This flag records only the engine resource's own setting, not the combined condition
            // used for resource above.
            this.isCacheable = engineResource.isCacheable;
        }
    }

    /**
     * ActiveListener
     *
     */
    @VisibleForTesting
    interface ActiveListener
    {
    }

    /**
     * @param isCacheEnabled 是否能缓存
     */
    ActiveResources(boolean isCacheEnabled)
    {
        // The default executor is a single thread from ActiveThreadFactory, which runs the loop
        // below at background priority.
        this(isCacheEnabled, Executors.newSingleThreadExecutor(new ActiveThreadFactory()));
    }

    /**
     * @param isCacheEnabled 是否能缓存
     * @param executor       Executor
     */
    @VisibleForTesting
    private ActiveResources(boolean isCacheEnabled, Executor executor)
    {
        this.isCacheEnabled = isCacheEnabled;
        this.executor = executor;

        // 在后台线程中循环清理已被回收的弱引用
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ActiveResources resources = ActiveResources.this;
                // The flag is read only between dequeues, so a thread blocked in remove() sees
                // shutdown only after the next reference arrives or an interrupt wakes it.
                while (!resources.shutdown)
                {
                    try
                    {
                        // remove() blocks until the collector enqueues a reference; the cast holds
                        // only while ResourceWeakReference is the sole type registered on this
                        // queue.
                        resources.cleanupReference((ResourceWeakReference) resources.referenceQueue.remove());
                        ActiveListener local = resources.activeListener;
                    }
                    catch (InterruptedException e)
                    {
                        // 防止被拦截后，再次去取，这样操作有利于判断线程是否退出
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
    }

    /**
     * 放入资源和键值
     *
     * @param key     键值
     * @param resource 资源
     */
    final synchronized void activate(DigestUpdatable key, EngineResource<?> resource)
    {
        ResourceWeakReference resourceWeakReference = new ResourceWeakReference(key, resource,
                referenceQueue, isCacheEnabled);

        ResourceWeakReference removed = activeResources.put(key, resourceWeakReference);
        if (removed != null)
        {
            // 清理已经有值的情况
            removed.resource = null;
            // Clearing drops the referent without enqueuing it, so the stale reference never
            // reaches the cleanup thread, which would otherwise remove the newer entry stored
            // under the same key.
            removed.clear();
        }
    }

    /**
     * 清理资源和键值
     *
     * @param key 键值
     */
    final synchronized void deactivate(DigestUpdatable key)
    {
        // Unlike cleanup, deactivation never fires the release callback; the strong Resource is
        // dropped silently.
        ResourceWeakReference removed = activeResources.remove(key);
        if (removed != null)
        {
            // 清理已经有值的情况
            removed.resource = null;
            removed.clear();
        }
    }

    /**
     * 快速获取
     *
     * @param key 键值
     * @return 返回
     */
    @Nullable
    final EngineResource<?> get(DigestUpdatable key)
    {
        ResourceWeakReference Reference;
        synchronized (this)
        {
            Reference = activeResources.get(key);
        }
        if (Reference == null)
        {
            return null;
        }

        // A null referent means the engine resource was collected before its reference was
        // dequeued; cleaning up now may fire the release callback at once, and the caller still
        // gets null.
        EngineResource<?> active = Reference.get();
        if (active == null)
        {
            // 弱引用的资源已被回收，清理对应的Reference
            cleanupReference(Reference);
        }
        return active;
    }

    /**
     * 清理Reference
     *
     * @param Reference ResourceWeakReference
     */
    final void cleanupReference(@NonNull ResourceWeakReference Reference) {
        // Lock order is listener then this; synchronizing on a null listener throws
        // NullPointerException, so listener must be set first.
        synchronized (this.listener)
        {
            synchronized (this)
            {
                // 清除这个
                activeResources.remove(Reference.key);

                // The key is removed whatever entry currently holds it; the callback fires only
                // for a cacheable reference still holding its Resource.
                if (!Reference.isCacheable || Reference.resource == null) {
                    return;
                }
                // 被弱引用的资源被回收了！通知监听方
                EngineResource<?> engineResource = new EngineResource<>(Reference.resource, true, false);
                // The collected engine resource is rebuilt around the retained Resource and handed
                // to the listener with its key.
                engineResource.setResourceListener(Reference.key, this.listener);
                this.listener.onResourceReleased(Reference.key, engineResource);
            }
        }
    }
}
