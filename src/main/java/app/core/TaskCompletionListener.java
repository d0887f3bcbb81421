package app.core;

import java.util.concurrent.Executor;

/**
 * Runs the cancel callback on the executor once the task is canceled, unless cancel() ran first.
 */
public final class TaskCompletionListener<TResult> implements Completable<TResult>
{
    final Object lock = new Object();

    OnCanceledListener callback;
    private Executor executor;

    /**
     * Builder.
     *
     * @param executor executor.
     * @param callback cancel callback.
     */
    TaskCompletionListener(Executor executor, OnCanceledListener callback)
    {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final void cancel()
    {
        synchronized (this.lock)
        {
            // Cleared under the same lock the callback runs under, so once cancel returns the
            // callback cannot start.
            this.callback = null;
        }
    }

    @Override
    public final void onComplete(Task<TResult> task)
    {
        // A task that was not canceled triggers nothing.
        if (task.isCanceled())
        {
            this.executor.execute(new Runnable()
            {
                @Override
                public final void run()
                {
                    // The callback runs while holding the lock, so cancel blocks until it
                    // finishes.
                    synchronized (TaskCompletionListener.this.lock)
                    {
                        if (TaskCompletionListener.this.callback != null)
                        {
                            TaskCompletionListener.this.callback.onCanceled();
                        }
                    }
                }
            });
        }
    }
}
