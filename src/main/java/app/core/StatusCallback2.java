package app.core;

/**
 * Single-method callback that reports an integer status.
 */
public interface StatusCallback2 {
    void onStatus(int status);
}
