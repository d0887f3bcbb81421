package app.core;

/**
 * Receives the outcome of an operation as a numeric code.
 */
public interface ResultListener {
    /**
     * the result callback
     * @param rspCode result code
     */
    void onResult(int rspCode);
}
