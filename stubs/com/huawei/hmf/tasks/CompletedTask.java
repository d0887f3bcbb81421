// Stand-in for the HMS task framework (com.huawei.hmf.tasks, held in the app as app.core.Task): a task that
// is already complete, with a result or with a failure, as the HMS stand-ins answer at once. Listeners
// added to it run on the main thread.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import app.core.FailureListener;
import app.core.OnCanceledListener;
import app.core.OnCompleteListener;
import app.core.OnSuccessListener;
import app.core.Task;

public final class CompletedTask<TResult> extends Task<TResult> {
    private final TResult result;

    private final Exception exception;

    private CompletedTask(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <TResult> CompletedTask<TResult> forResult(TResult result) {
        return new CompletedTask<>(result, null);
    }

    public static <TResult> CompletedTask<TResult> forException(Exception exception) {
        return new CompletedTask<>(null, exception == null ? new IllegalStateException("task failed") : exception);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public boolean isSuccessful() {
        return exception == null;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public TResult getResult() {
        return result;
    }

    @Override
    public Task<TResult> addOnSuccessListener(final OnSuccessListener<TResult> listener) {
        if (listener != null && isSuccessful()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(final FailureListener listener) {
        if (listener != null && !isSuccessful()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }

    @Override
    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        // A completed task is never cancelled, so the listener is not called.
        return this;
    }

    @Override
    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(CompletedTask.this);
                }
            });
        }
        return this;
    }
}
