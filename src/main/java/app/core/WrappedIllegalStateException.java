/*
 * IllegalStateException that stores a cause beside its message and returns it from getCause in
 * place of the superclass cause.
 */
package app.core;

public final class WrappedIllegalStateException extends IllegalStateException {
    private Throwable cause;

    WrappedIllegalStateException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
