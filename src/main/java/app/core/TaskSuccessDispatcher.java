package app.core;

import java.util.concurrent.Executor;

/**
 * Internal implementation of the success handler
 *
 * @param <TResult> The result type.
 */
public final class TaskSuccessDispatcher<TResult> implements Completable<TResult> {
    final Object lock = new Object();
    OnSuccessListener<TResult> callback;
    private Executor executor;

    TaskSuccessDispatcher(Executor executor, OnSuccessListener<TResult> callback) {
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
        // The listener is dispatched only when the task is successful and not canceled. It runs on
        // the executor rather than on the caller's thread.
        if (completedTask.isSuccessful() && !completedTask.isCanceled()) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    // callback is checked under the lock when the runnable executes, so a cancel
                    // made before then suppresses delivery.
                    synchronized (lock) {
                        if (callback != null) {
                            callback.onSuccess(completedTask.getResult());
                        }
                    }
                }
            });
        }
    }
}
