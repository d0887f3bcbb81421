package app.core;

/**
 * Interface for result provider
 *
 * @param <R> result.
 */
public interface ResultProvider<R> {
    /**
     * Creates the result.
     *
     * @return result holder.
     */
    Holder<R> create();
}
