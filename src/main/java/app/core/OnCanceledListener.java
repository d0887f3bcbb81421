package app.core;

/**
 * Called when a Task is canceled.
 */
public interface OnCanceledListener {

  void onCanceled();
}
