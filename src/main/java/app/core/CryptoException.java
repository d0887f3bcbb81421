package app.core;

/**
 * Thrown when a key, config value or cipher step of the app's own crypto helpers fails.
 */
public class CryptoException extends Exception {
    private static final long serialVersionUID = 1L;

    public CryptoException(String message) {
        super(message);
    }
}
