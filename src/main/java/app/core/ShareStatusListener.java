package app.core;

/**
 * Receives connection, start, status, result and error events of a share. The int codes are set by
 * the caller.
 */
public interface ShareStatusListener {

    void onConnectionEvent(int connectionMode, int eventType);

    void onShareError(int shareType, int mode, String errCode);

    void onShareStarted();

    void onShareResult(int shareResult);

    void onShareStatus(int shareType, int status, int errCode);

}
