package app.core;

/**
 * Outcome listener of a command sent to the speaker: loading shown, done, or failed with an int
 * error code.
 */
public interface CallbackListener {
    void onShowLoading();

    void onCompleted();

    void onError(int errorCode);
}
