package app.core;

/**
 * The outcome of an account request: its status code, message and whether it succeeded.
 */
public final class ErrorResponse {
    public final int code;

    public final String message;

    public boolean success;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
