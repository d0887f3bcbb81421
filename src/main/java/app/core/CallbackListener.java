package app.core;

/**
 * Outcome listener; onError carries an int error code.
 */
public interface CallbackListener {
    void onCancelled();

    void onCompleted();

    void onError(int i);
}
