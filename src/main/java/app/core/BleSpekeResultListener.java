package app.core;

/**
 * Four outcome callbacks; only onError carries a description string.
 */
public interface BleSpekeResultListener {
    void onSuccess();

    void onFailure();

    /**
     * @param errStr failed error string
     */
    void onError(String errStr);

    void onCancel();
}
