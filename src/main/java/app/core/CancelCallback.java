package app.core;

/**
 * Told how a share handed to WeChat ended: true when the request went out, false when it did not.
 */
public interface CancelCallback {
    void onCancel(boolean isSent);
}
