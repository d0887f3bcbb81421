package app.core;

/**
 * An {@link IllegalStateException} that carries a separately given cause.
 *
 */
public final class WrappedException extends IllegalStateException {

    private Throwable cause;

    /**
     * The cause is kept in its own field and returned by getCause instead of being passed to the
     * superclass.
     */
    WrappedException(String detail, Throwable cause) {
        super(detail);
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return cause;
    }
}
