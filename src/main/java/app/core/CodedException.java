package app.core;

/**
 * CodedException
 *
 */
public final class CodedException extends Exception {
    /**
     * ERROR CODE
     */
    public int errorCode;

    /**
     * CodedException
     *
     * @param code    error code
     * @param message error message
     */
    public CodedException(int code, String message) {
        super(message);
        // The code is a public, mutable field kept apart from the message; getMessage() does not
        // include it.
        this.errorCode = code;
    }
}
