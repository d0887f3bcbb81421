package app.core;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

/**
 * Creates a background-priority thread for executing cleanup tasks in {@link ActiveResources}.
 */
final class ActiveThreadFactory implements ThreadFactory {

  @Override
  public Thread newThread(@NonNull Runnable r) {
    // Every thread gets this same name, and each task is wrapped so it runs at background
    // priority.
    return new Thread(new PriorityRunnable(this, r),
        "glide-active-resources");
  }
}
