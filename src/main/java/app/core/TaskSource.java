/*
 * Lets a producer complete a shared TaskState once, with either a result or an exception. state
 * holds the lock, the completion flag and the outcome that waiting threads and completion handlers
 * read.
 */
package app.core;

/**
 * Задание
 *
 */
public class TaskSource<TResult> {

    public final TaskState<TResult> state = new TaskState<>();

    public TaskSource() {
    }

    public TaskSource(byte ignored) {
        Runnable cancelRunnable = new Runnable() {
            @Override
            public final void run() {
                state.cancel();
            }
        };
    }

    public final void setResult(TResult result) {
        TaskState<TResult> taskState = this.state;
        synchronized (taskState.lock) {
            // The first completion wins. Later setResult or setException calls return without
            // changing the outcome.
            if (taskState.complete) {
                return;
            }
            taskState.complete = true;
            taskState.result = result;
            // notifyAll wakes threads waiting on the lock, and completion dispatch runs while the
            // lock is still held.
            taskState.lock.notifyAll();
            taskState.dispatchCompletion();
        }
    }

    public final void setException(Exception exception) {
        TaskState<TResult> taskState = this.state;
        synchronized (taskState.lock) {
            if (taskState.complete) {
                return;
            }
            taskState.complete = true;
            taskState.exception = exception;
            taskState.lock.notifyAll();
            taskState.dispatchCompletion();
        }
    }
}
