package app.core;

/**
 * Receives connection, start, status, result and error events of a share. The int codes are set by
 * the caller. The login service reports through the same listener: progress, state changes,
 * results, errors and completion of a login.
 */
public interface ShareStatusListener {

    default void onConnectionEvent(int connectionMode, int eventType) {
    }

    default void onShareError(int shareType, int mode, String errCode) {
    }

    default void onShareStarted() {
    }

    default void onShareResult(int shareResult) {
    }

    default void onShareStatus(int shareType, int status, int errCode) {
    }

    void onProgress(int result);

    void onStateChanged(int state, int reason);

    void onError(int errCode, int errorReason, String errDesc);

    void onResult(int newStatus, int oldStatus, int reason);

    default void onComplete() {
    }

}
