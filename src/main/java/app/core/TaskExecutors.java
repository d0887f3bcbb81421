package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Holds the executors used for running tasks,
 * taken from {@link ThreadPools#newThreadPool()}
 * and {@link ThreadPools#getMainExecutor()}.
 */
public final class TaskExecutors {
    /**
     * Created eagerly at class load, so all callers share one thread pool.
     */
    private static final TaskExecutors INSTANCE = new TaskExecutors();

    private final ExecutorService executorService;
    private final Executor backgroundExecutor;
    private final Executor directExecutor;

    /**
     * Runs each command synchronously on the calling thread.
     */
    static final class DirectExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    }

    private TaskExecutors() {
        executorService = ThreadPools.newThreadPool();
        directExecutor = new DirectExecutor();
        backgroundExecutor = ThreadPools.getMainExecutor();
    }

    /**
     * @return the executor obtained from {@link ThreadPools#getMainExecutor()}.
     */
    public static Executor getExecutor() {
        // Returns the executor from ThreadPools.getMainExecutor(), despite the field name.
        return INSTANCE.backgroundExecutor;
    }

    static ExecutorService getExecutorService() {
        return INSTANCE.executorService;
    }

}
