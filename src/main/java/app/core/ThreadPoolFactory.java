package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工厂：按配置（核心线程数、最大线程数、队列长度、空闲存活时间）创建线程池
 */
public final class ThreadPoolFactory {
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

    private final ThreadPoolConfig config;

    private ThreadPoolFactory(ThreadPoolConfig config) {
        this.config = config;
    }

    /**
     * 线程池配置
     */
    public static final class ThreadPoolConfig {
        public int coreSize = 1;

        public int maxSize = 1;

        /**
         * 队列最大值，不大于0时不限长度
         */
        public int queueSize = 0;

        public long keepAliveSeconds = 0L;

        public ThreadPoolFactory build() {
            return new ThreadPoolFactory(this);
        }
    }

    public ExecutorService create() {
        return createExecutor();
    }

    public ThreadPoolExecutor createExecutor() {
        int core = Math.max(config.coreSize, 0);
        int max = Math.max(config.maxSize, Math.max(core, 1));
        LinkedBlockingQueue<Runnable> queue = config.queueSize > 0
                ? new LinkedBlockingQueue<Runnable>(config.queueSize) : new LinkedBlockingQueue<Runnable>();
        final String prefix = "pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger number = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, prefix + number.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        };
        // A task that finds a bounded queue full is dropped rather than thrown at its caller (the logger's 30
        // waiting entries: a log call never fails its caller).
        return new ThreadPoolExecutor(core, max, config.keepAliveSeconds, TimeUnit.SECONDS, queue, factory,
                new ThreadPoolExecutor.DiscardPolicy());
    }
}
