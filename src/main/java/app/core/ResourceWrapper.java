package app.core;

import androidx.annotation.NonNull;

/**
 * Wraps any object without any pooling of or operation on the wrapped object.
 *
 */
public class ResourceWrapper<T> implements Resource<T> {
    @NonNull
    protected final T value;

    /**
     * Constructor that creates a ResourceWrapper around a concrete object.
     *
     * @param object The concrete object to wrap.
     */
    public ResourceWrapper(@NonNull T object) {
        // The annotation is not checked at runtime, so null is rejected here.
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.value = object;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final Class<T> getResourceClass() {
        // Returns the runtime class, which may be a subclass of T.
        Class<?> klass = value.getClass();
        return (Class<T>) klass;
    }

    @NonNull
    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        // Counts as one unit whatever the object's size. recycle is empty because nothing is
        // pooled.
        return 1;
    }

    @Override
    public final void recycle() {
        // Do nothing
    }
}
