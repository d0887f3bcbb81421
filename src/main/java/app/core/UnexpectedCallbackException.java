/*
 * Unchecked wrapper that carries a fixed message and the original cause of a failure raised inside
 * a callback.
 */
package app.core;

final class UnexpectedCallbackException extends RuntimeException {
    UnexpectedCallbackException(Throwable cause) {
        super("Unexpected exception thrown by non-Glide code", cause);
    }

    private static final long serialVersionUID = -7530898992688511851L;
}
