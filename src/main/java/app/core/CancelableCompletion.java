package app.core;

import java.util.concurrent.Executor;

public final class CancelableCompletion<TResult> implements Completable<TResult> {

  /** Used to synchronize on */
  final Object lock = new Object();
  /** The callback to run once the {@link Task} is complete */
  OnCompleteListener<TResult> listener;
  /** The {@link Executor} that will run the callback */
  Executor executor;

  CancelableCompletion(
      Executor executor, OnCompleteListener<TResult> listener) {
    this.listener = listener;
    this.executor = executor;
  }

  /**
   * Sets the completion listener to null and will prevent the listener from running, if it has not
   * run already.
   */
  @Override
  public final void cancel() {
    // Uses the same lock as delivery, so once cancel returns, onComplete will not start.
    synchronized (lock) {
      listener = null;
    }
  }

  @Override
  public final void onComplete(final Task<TResult> result) {
    // If there's no listener, it's probably been canceled.
    executor.execute(
        new Runnable() {
          @Override
          public void run() {
            synchronized (lock) {
              // onComplete runs while the lock is held, so cancel() from another thread waits
              // until it returns.
              if (listener != null) {
                listener.onComplete(result);
              }
            }
          }
        });
  }
}
