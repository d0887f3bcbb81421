/*
 * Owns one shared thread pool, built once in a static block, that every caller goes through.
 * execute submits a task and returns 0 on acceptance, or -1 for null or rejected tasks. removeTask
 * withdraws a task that has not started yet.
 */
package app.core;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecutor {
    private static final String TAG = TaskExecutor.class.getSimpleName();

    /**
     * With 4 processors this is 9, so the core size is max(9, 5) = 9 and the maximum is max(9, 20)
     * = 20.
     */
    private static int corePoolSizeBase = (Runtime.getRuntime().availableProcessors() * 2) + 1;

    private static final ThreadPoolExecutor executor;

    private TaskExecutor() {
    }

    static {
        ThreadPoolFactory.ThreadPoolConfig config = new ThreadPoolFactory.ThreadPoolConfig();
        config.coreSize = Math.max(corePoolSizeBase, 5);
        config.maxSize = Math.max(corePoolSizeBase, 20);
        config.keepAliveSeconds = 30;
        executor = config.build().createExecutor();
    }

    public static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * 线程池执行
     *
     * @param runnable Runnable对象
     * @return 执行结果
     */
    public static int execute(Runnable runnable) {
        if (runnable == null) {
            AppLogger.debugLog(TAG, "runnable is null ....");
            return -1;
        }

        try {
            executor.execute(runnable);
            AppLogger.debugLog(TAG, "ThreadPool.getActiveCount = ", String.valueOf(executor.getActiveCount()));
            AppLogger.debugLog(TAG, "ThreadPool.getPoolSize = ", String.valueOf(executor.getPoolSize()));
            AppLogger.debugLog(TAG, "ThreadPool.getTaskCount = ", String.valueOf(executor.getTaskCount()));
        } catch (RejectedExecutionException e) {
            AppLogger.errorLog(TAG, "ThreadPool is rejected.");
            return -1;
        }

        return 0;
    }

    public static boolean removeTask(Runnable runnable) {
        if (runnable == null) {
            return false;
        }

        // ThreadPoolExecutor.remove only succeeds while the task is still queued, so a running or
        // finished task returns false.
        return executor.remove(runnable);
    }
}
