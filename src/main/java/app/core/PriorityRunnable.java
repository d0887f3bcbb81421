/*
 * Wraps a task so that it runs after the current thread's priority is lowered to Android's
 * background level; the creating factory is kept alongside it.
 */
package app.core;

import android.os.Process;

final class PriorityRunnable implements Runnable {
  final ActiveThreadFactory factory;
  final Runnable runnable;

  PriorityRunnable(ActiveThreadFactory factory, Runnable runnable) {
    this.factory = factory;
    this.runnable = runnable;
  }

  @Override
  public void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    runnable.run();
  }
}
