/*
 * Maps data classes to fetcher factories and wraps a value with the best match: an exact class
 * entry first, then the first registered class the value is assignable to, then a default that
 * returns the value unchanged. Both methods lock on the registry, so register and wrap never see
 * the map mid-update.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class WrapperRegistry {

    private final Map<Class<?>, Fetcher.Factory<?>> factories = new HashMap<>();

    /**
     * This factory is never registered, so its getDataClass is not called; it only wraps values
     * that no registered factory matched.
     */
    private static final Fetcher.Factory<?> DEFAULT_FACTORY = new Fetcher.Factory<Object>() {

        @Override
        @NonNull
        public final Class<Object> getDataClass() {
            throw new UnsupportedOperationException("Not implemented");
        }

        @NonNull
        @Override
        public final Fetcher<Object> createFetcher(@NonNull Object data) {
            return new ValueWrapper(data);
        }
    };


    /**
     * The factory's data class is the map key, so registering a second factory for the same class
     * replaces the first.
     */
    public final synchronized void register(@NonNull Fetcher.Factory<?> factory) {
        factories.put(factory.getDataClass(), factory);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public final synchronized <T> Fetcher<T> wrap(@NonNull T data) {
        if (data == null) {
            throw new NullPointerException("Argument must not be null");
        }
        Fetcher.Factory<T> factory = (Fetcher.Factory<T>) factories.get(data.getClass());
        if (factory == null) {
            // HashMap iteration order is unspecified, so when several registered superclasses or
            // interfaces match, which factory wins is not fixed.
            for (Fetcher.Factory<?> candidate : factories.values()) {
                if (candidate.getDataClass().isAssignableFrom(data.getClass())) {
                    factory = (Fetcher.Factory<T>) candidate;
                    break;
                }
            }
        }

        if (factory == null) {
            factory = (Fetcher.Factory<T>) DEFAULT_FACTORY;
        }
        return factory.createFetcher(data);
    }

    static final class ValueWrapper implements Fetcher<Object> {
        private final Object value;

        ValueWrapper(@NonNull Object value) {
            this.value = value;
        }

        @Override
        public final void cleanup() {
            // Do nothing.
        }

        @NonNull
        @Override
        public final Object get() {
            return value;
        }
    }
}
