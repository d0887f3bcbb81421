package app.core;

/**
 * One listener registered on a Task: it receives the finished task, and can be canceled so that it
 * does not run.
 */
public interface Completable<TResult> {

  void onComplete(Task<TResult> task);

  void cancel();
}
