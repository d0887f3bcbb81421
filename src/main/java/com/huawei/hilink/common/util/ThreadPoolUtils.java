package com.huawei.hilink.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared pool for background work.
 */
public final class ThreadPoolUtils {
    private static final int CORE_POOL_SIZE = 4;

    private static final int MAX_POOL_SIZE = 16;

    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
        KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new PoolThreadFactory());

    static {
        ((ThreadPoolExecutor) EXECUTOR).allowCoreThreadTimeOut(true);
    }

    private ThreadPoolUtils() {
    }

    /**
     * Runs the task on the pool; a null task is ignored.
     *
     * @param task the task
     */
    public static void execute(Runnable task) {
        if (task == null) {
            return;
        }
        EXECUTOR.execute(task);
    }

    private static final class PoolThreadFactory implements ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "hilink-pool-" + mCount.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    }
}
