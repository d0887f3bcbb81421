/*
 * Supplies one shared, stateless EmptyResult through one shared provider; unchecked casts let both
 * serve any type parameter, since neither holds a value of R.
 */
package app.core;

public final class EmptyResult<R> implements Holder<R> {

    static final EmptyResult<?> EMPTY = new EmptyResult<>();
    public static final class Provider<R> implements ResultProvider<R> {
        @Override
        public final Holder<R> create() {
            return (Holder<R>) EMPTY;
        }
    }

    private static final ResultProvider<?> PROVIDER = new Provider<>();

    public static <R> ResultProvider<R> create() {
        return (ResultProvider<R>) PROVIDER;
    }
}
