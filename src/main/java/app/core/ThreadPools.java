/*
 * Supplies two kinds of executors: new thread pools sized from the processor count, and one shared
 * executor that posts tasks to the Android main looper.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread  pool.
 *
 */
public final class ThreadPools
{
    private static final ThreadPools instance = new ThreadPools();

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Thread pool size
     */
    static final int corePoolSize = cpuCount + 1;

    /**
     * Twice the processor count plus one. With 4 processors, corePoolSize is 5 and maxPoolSize is
     * 9.
     */
    static final int maxPoolSize = (cpuCount << 1) + 1;

    private final Executor mainExecutor = new MainThreadExecutor();

    /**
     * New thread pool
     *
     * @return New thread pool.
     */
    public static ExecutorService newThreadPool()
    {
        // With an unbounded LinkedBlockingQueue the pool starts no threads beyond corePoolSize,
        // and extra tasks wait in the queue.
        ThreadPoolExecutor threadPool =
            new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Even core threads end after one idle second, so an unused pool holds no threads.
        threadPool.allowCoreThreadTimeOut(true);
        return threadPool;
    }

    /**
     * Getting the object of executing on main thread
     *
     * @return Object of executing on main thread.
     */
    public static Executor getMainExecutor()
    {
        return instance.mainExecutor;
    }

    static final class MainThreadExecutor implements Executor
    {
        private MainThreadExecutor()
        {
        }

        @Override
        public final void execute(Runnable command)
        {
            // A new Handler is made on each call. The command runs later on the main thread, never
            // inline, even when called from it.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }
}
