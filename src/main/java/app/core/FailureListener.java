package app.core;

/**
 * Called with the exception when a Task fails.
 */
public interface FailureListener {

  void onFailure(Exception e);
}
