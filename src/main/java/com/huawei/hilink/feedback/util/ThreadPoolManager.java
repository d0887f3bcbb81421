/*
 * Keeps a single process-wide ThreadPoolExecutor behind a singleton, where getInstance builds the
 * pool under a lock and rebuilds it once shut down, and execute hands tasks to it. The work queue
 * and rejection handler are created once with the singleton and reused by every pool it builds.
 */
package com.huawei.hilink.feedback.util;

import com.huawei.hilink.common.log.LogUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * thread pool manager
 */
public final class ThreadPoolManager {
    private static final Object LOCK = new Object();

    private static final String LOG_TAG = "ThreadPoolManager";

    private static int corePoolSize = 2;

    private static int maxPoolSize = 5;

    /**
     * 3600 seconds idle before threads above the core count are ended.
     */
    private static int keepAliveTime = 60 * 60;

    /**
     * Integer division makes this (2 + 5) / 2 = 3. With 2 core threads, the first 2 tasks start
     * threads, the next 3 wait in the queue, and further tasks add threads up to 5.
     */
    private static int queueCapacity = (corePoolSize + maxPoolSize) / 2;

    private static ThreadPoolManager manager = new ThreadPoolManager();

    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

    private volatile ThreadPoolExecutor mThreadPool = null;

    private RejectedExecutionHandler mRejectedExecutionHandler;

    private BlockingQueue<Runnable> mWorkQueue;

    private ThreadPoolManager() {
        // Once 5 threads run and 3 tasks wait, the oldest queued task is dropped so the new one
        // can be queued.
        mRejectedExecutionHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
        mWorkQueue = new ArrayBlockingQueue<>(queueCapacity);
    }

    /**
     * 加锁且调用一次，防止多加一些没用的线程池
     *
     * @return ThreadPoolManager
     */
    public static ThreadPoolManager getInstance() {
        synchronized (LOCK) {
            // A missing or shut-down pool is replaced, and the lock keeps two callers from each
            // building one.
            if (manager.mThreadPool == null || manager.mThreadPool.isShutdown()) {
                try {
                    manager.mThreadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                            keepAliveTime, TIME_UNIT, manager.mWorkQueue,
                            manager.mRejectedExecutionHandler);
                } catch (IllegalArgumentException e) {
                    LogUtil.e(LOG_TAG, e.getMessage());
                }
            }
            return manager;
        }
    }

    /**
     * 执行线程池
     *
     * @param runnable 线程执行体
     */
    public void execute(Runnable runnable) {
        // Does nothing when the pool failed to build or the task is null.
        if (mThreadPool == null || runnable == null) {
            return;
        }
        try {
            mThreadPool.execute(runnable);
        } catch (RejectedExecutionException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }
}
