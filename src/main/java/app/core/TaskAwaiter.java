package app.core;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * Provides awaiting functionality for {@link Task} objects.
 */
public final class TaskAwaiter {
    private static TaskRunner executor = new TaskRunner();

    /**
     * Awaits for task completion.
     *
     * @param task        The Task to wait for.
     * @param <TResult> Task result type.
     * @return Task result.
     */
    public static <TResult> TResult await(Task<TResult> task)
            throws ExecutionException, InterruptedException {
        // Blocking the main looper would freeze the UI, so calling from it fails fast.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("await must not be called on the UI thread");
        }
        // An already finished task returns or throws at once without registering listeners.
        if (task.isComplete()) {
            if (!task.isSuccessful()) {
                throw new ExecutionException(task.getException());
            }
            return task.getResult();
        }
        TaskRunner.CompletionHandle<TResult> handle = new TaskRunner.CompletionHandle<>();
        // The handle listens for both completion and failure; the latch wait blocks until it
        // counts down.
        task.addOnCompleteListener(handle).addOnFailureListener(handle);
        handle.latch.await();
        // Success is rechecked after waking; a failure's exception is wrapped in
        // ExecutionException.
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }

    /**
     * submit task for execution
     * @param callable task of execution
     * @param <TResult> Task result type.
     * @return the submitted task.
     */
    public static <TResult> Task<TResult> submit(Callable<TResult> callable) {
        return executor.execute(TaskExecutors.getExecutorService(), callable);
    }
}
