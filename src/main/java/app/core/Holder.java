package app.core;

/**
 * A result holder handed out by a {@link ResultProvider}.
 *
 * @param <R> the result type
 */
public interface Holder<R> {
}
