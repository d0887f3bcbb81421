package app.core;

import java.util.concurrent.Executor;

/**
 * Internal implementation of the callback for when a task fails.
 *
 * @param <TResult> The result type.
 */
public final class TaskFailureDispatcher<TResult> implements Completable<TResult> {
    final Object lock = new Object();
    FailureListener callback;
    private Executor executor;

    TaskFailureDispatcher(Executor executor, FailureListener callback) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public final void cancel() {
        synchronized (lock) {
            callback = null;
        }
    }

    @Override
    public final void onComplete(final Task<TResult> completedTask) {
        // Returns without notifying when the task is canceled or has no failure. Otherwise the listener
        // runs on the executor, not on the calling thread.
        if (completedTask.isCanceled() || completedTask.getException() == null) {
            return;
        }
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                // callback is read under the lock when the runnable executes, so a cancel issued
                // after queuing still suppresses delivery.
                synchronized (lock) {
                    if (callback != null) {
                        callback.onFailure(completedTask.getException());
                    }
                }
            }
        });
    }
}
