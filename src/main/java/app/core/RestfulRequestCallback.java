package app.core;

/**
 * Callback that reports a request's outcome as a code plus an untyped payload.
 */
public interface RestfulRequestCallback {
  /**
   * Called when a request succeeds.
   */
  void onRequestSuccess(int code, Object body);

  /**
   * Called when a request fails.
   */
  void onRequestFailure(int code, Object data);
}
